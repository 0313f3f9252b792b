/*
 * Common view of an input file or folder; each cast helper throws ClassCastException if the
 * element is the other kind.
 */
package nt.gfs.abstracts;

/**
 * A virtual input element
 */
public interface AbstractInputElement {

	boolean isFolder();

	String getName();

	AbstractInputFolder getParent();

	String getAbsolutePath();

	default AbstractInputFolder castToFolder() {
		return (AbstractInputFolder) this;
	}

	default AbstractInputFile castToFile() {
		return (AbstractInputFile) this;
	}

}
