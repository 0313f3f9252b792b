package nt.gfs.interf;

import nt.gfs.AbstractFileReference;

/** A GFS element */
interface GFSE_Element {

	void setName(String name);

	String getName();

	boolean isFolder();

	void setParent(GFSE_Folder parent);

	GFSE_Folder getParent();

	/** Get the length of an element. If it is a folder, will return 0 */
	long length();
	
	/**
	 * Only files carry a reference; folders throw UnsupportedOperationException.
	 */
	default AbstractFileReference getReference() {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Takes the element out of its parent folder, so it is neither listed nor written.
	 */
	void clear();

}
