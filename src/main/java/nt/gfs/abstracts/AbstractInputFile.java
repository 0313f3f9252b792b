package nt.gfs.abstracts;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** A virtual file */
public interface AbstractInputFile extends AbstractInputElement {
	
	/** 
	 * Get an {@link InputStream} to read this file 
	 * @throws IOException 
	 */
	InputStream getInputStream() throws IOException;
	
	/** 
	 * Get an {@link InputStream} to read this file, with a custom buffer size
	 * @throws IOException 
	 */
	InputStream getInputStream(int bufferLen) throws IOException;
	
	/**
	 * A file is never a folder, so castToFolder on it always throws.
	 */
	@Override
	default boolean isFolder() {
		return false;
	}
	
	/** Get the {@link AbstractInputFile} around a {@link File} */
	static AbstractInputFile wrap(File file) {
		// Fails with IllegalArgumentException unless the file exists and is a regular file.
		return new WrappedInputs.JavaInputFile(file);
	}

}
