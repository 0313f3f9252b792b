/*
 * Editor-side folder node holding an ordered, mutable list of child nodes. Children are reached by
 * index, by name through a linear scan, or by iterating; getChildren returns a copied array, so
 * changing that array leaves the folder untouched. addChild does not set the child's own parent
 * field, which is set separately through the constructor or setParent.
 */
package nt.gfs.interf;

import java.util.ArrayList;
import java.util.Iterator;

/** A GFS folder */
final class GFSE_Folder implements GFSE_Element, Iterable<GFSE_Element> {
	private GFSE_Folder parent;
	private String name;

	private final ArrayList<GFSE_Element> children;

	GFSE_Folder(GFSE_Folder parent, String name) {
		this.parent = parent;
		this.name = name;
		this.children = new ArrayList<>();
	}

	public final void addChild(GFSE_Element child) {
		children.add(child);
	}

	public final void removeChild(GFSE_Element child) {
		// Removes only the first occurrence by equals, which for these node classes is identity.
		children.remove(child);
	}

	public final GFSE_Element getChild(int index) {
		return children.get(index);
	}

	public final GFSE_Element[] getChildren() {
		return children.toArray(new GFSE_Element[children.size()]);
	}

	public final int getChildrenSize() {
		return children.size();
	}

	/**
	 * Returns the first child whose name is equal, or null; names can repeat, since addChild
	 * performs no check.
	 */
	public final GFSE_Element findElement(String name) {
		for (GFSE_Element e : this)
			if (e.getName().equals(name))
				return e;
		return null;
	}

	@Override
	public final void clear() {
		// Takes this folder out of its parent, then clears the subtree over a copy, since each child
		// takes itself out of this list.
		if (parent != null)
			parent.removeChild(this);
		for (GFSE_Element e : getChildren())
			e.clear();
		children.clear();
		this.parent = null;
		this.name = "";
	}

	// ----- GFSE_Element implementation ----- //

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
		return true;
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
		// A folder reports 0 whatever its children hold.
		return 0;
	}

	@Override
	public Iterator<GFSE_Element> iterator() {
		return children.iterator();
	}
	// -------------------------------------- //

}
