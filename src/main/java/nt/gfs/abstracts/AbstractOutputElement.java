package nt.gfs.abstracts;

/** A virtual output element */
public interface AbstractOutputElement {

	/** Get the name of the element */
	String getName();
	
	/** Return whether this element is a folder or not */
	boolean isFolder();

}
