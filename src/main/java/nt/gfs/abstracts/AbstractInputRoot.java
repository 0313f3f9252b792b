package nt.gfs.abstracts;

import java.io.File;

/**
 * A root of an input folder
 * 
 * @see {@link AbstractInputFolder}
 */
public interface AbstractInputRoot {

	/** Get a file or a folder from its path */
	AbstractInputElement getElement(String path);

	/** Get a folder from its path */
	AbstractInputFolder getFolder(String path);

	/** Get a file from its path */
	AbstractInputFile getFile(String path);

	/** Get the {@link AbstractInputRoot} around a {@link File} */
	static AbstractInputRoot wrap(File folder) {
		// Same wrapper as AbstractInputFolder.wrap, so the path must already be an existing
		// directory.
		return new WrappedInputs.JavaInputFolder(folder);
	}

}
