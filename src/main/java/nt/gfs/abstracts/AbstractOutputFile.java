package nt.gfs.abstracts;

import java.io.Closeable;
import java.io.OutputStream;

/** A virtual file */
public interface AbstractOutputFile extends AbstractOutputElement, Closeable, AutoCloseable {
	
	/** 
	 * Get an {@link OutputStream} to write this file 
	 */
	OutputStream getOutputStream();
	
	/**
	 * A file is always a leaf; close it once writing is done.
	 */
	@Override
	default boolean isFolder() {
		return false;
	}
	
}
