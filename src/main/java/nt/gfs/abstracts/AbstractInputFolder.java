package nt.gfs.abstracts;

import java.io.File;
import java.util.Collection;

/**
 * A virtual folder
 */
public interface AbstractInputFolder extends AbstractInputElement, Iterable<AbstractInputElement> {

	@Override
	default boolean isFolder() {
		return true;
	}

	/** Return whether this folder is the root */
	boolean isRoot();

	/** Get an element from its name */
	<E extends AbstractInputElement> E getElementWithName(String name);

	/** Get all the elements in it */
	Collection<? extends AbstractInputElement> getElements();

	/** Return the number of elements in the folder */
	int getElementsSize();

	/**
	 * Get a descendant from its relative path from this folder, or null if it does
	 * not exist
	 */
	AbstractInputElement getByRelativePath(String path);

	/** Get the {@link AbstractInputFolder} around a {@link File} */
	static AbstractInputFolder wrap(File folder) {
		// Fails unless the path is an existing directory; the returned object also implements
		// AbstractInputRoot.
		return new WrappedInputs.JavaInputFolder(folder);
	}

}
