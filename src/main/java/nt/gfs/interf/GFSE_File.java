/*
 * Editor-side file node: a mutable name and parent placed over a fixed file reference, which
 * supplies the length and is handed to the writer for copying when the tree is saved.
 */
package nt.gfs.interf;

import java.io.File;

import nt.gfs.AbstractFileReference;
import nt.gfs.GFSFile;

/** A GFS file */
final class GFSE_File implements GFSE_Element {
	private GFSE_Folder parent;
	private String name;

	private final AbstractFileReference ref;

	GFSE_File(GFSE_Folder parent, AbstractFileReference ref) {
		this.parent = parent;
		// The starting name comes from the reference; later renames change only this field, never
		// the reference.
		this.name = ref.getName();
		this.ref = ref;
	}

	GFSE_File(GFSE_Folder parent, File file) {
		this(parent, AbstractFileReference.wrap(file));
	}

	GFSE_File(GFSE_Folder parent, GFSFile.GFSInputFile file) {
		this(parent, AbstractFileReference.warp(file));
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isFolder() {
		return false;
	}

	@Override
	public void setParent(GFSE_Folder parent) {
		this.parent = parent;
	}

	@Override
	public GFSE_Folder getParent() {
		return parent;
	}

	@Override
	public long length() {
		return ref.length();
	}

	@Override
	public final AbstractFileReference getReference() {
		return ref;
	}
	
	@Override
	public final void clear() {
		// Takes the file out of its parent folder; the reference is kept.
		if (parent != null)
			parent.removeChild(this);
		// After clearing, the name is empty and the parent is null, so findElement no longer
		// matches this node and backToParentFolder-style walks stop here.
		this.parent = null;
		this.name = "";
	}

}
