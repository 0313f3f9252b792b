package nt.gfs.abstracts;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

/**
 * A virtual folder
 */
public interface AbstractOutputFolder extends AbstractOutputElement {

	@Override
	default boolean isFolder() {
		return true;
	}

	/** Create a new file in this folder, and then return its reference */
	AbstractOutputFile createNewFile(String name, String format) throws IOException;

	/** Create a new folder in this folder, and then return its reference */
	AbstractOutputFolder createNewFolder(String name) throws IOException ;

	/** Return the elements in this folder */
	Collection<AbstractOutputElement> getFolderElements();

	
	/** Get the {@link AbstractOutputFolder} around a {@link File} */
	static AbstractOutputFolder wrap(File folder) {
		// Creates the directory if it is missing, one level only, and fails if the path exists but
		// is not a directory.
		return new WrappedOutputs.JavaOutputFolder(folder);
	}

}
