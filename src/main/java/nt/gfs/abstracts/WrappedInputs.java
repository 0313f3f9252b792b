/*
 * Adapts java.io.File directories and regular files to the input-tree interfaces. A folder lists
 * its directory only once, on the first call that needs its children, and then keeps an
 * unmodifiable list of wrappers in that order, so later changes on disk are not seen through that
 * list. Path lookups and getParent instead go to the disk on each call and return new wrappers.
 * The constructors check that the entry exists and is of the expected kind, so every wrapper
 * starts on a real directory or regular file.
 */
package nt.gfs.abstracts;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

final class WrappedInputs {

	private WrappedInputs() {
	}

	static final class JavaInputFolder implements AbstractInputFolder, AbstractInputRoot {
		private final File __folder;
		/**
		 * Stays null until initElements runs; after that it is an unmodifiable list with one
		 * wrapper per directory entry.
		 */
		private List<AbstractInputElement> elements;

		public JavaInputFolder(File folder) {
			Objects.requireNonNull(folder);
			if (!folder.exists() || !folder.isDirectory())
				throw new IllegalArgumentException("Expected a valid directory");
			this.__folder = folder;
			this.elements = null;
		}

		private void initElements() {
			if (elements != null)
				return;
			// Entries keep the order listFiles gives; directories become folders and any other
			// entry goes to JavaInputFile, whose constructor throws IllegalArgumentException for
			// anything that is not a regular file.
			final File[] files = __folder.listFiles();
			elements = new ArrayList<>(files.length);
			Arrays.stream(files)
					.map(file -> file.isDirectory() ? new JavaInputFolder(file) : new JavaInputFile(file))
					.forEach(el -> elements.add(el));
			elements = Collections.unmodifiableList(elements);
		}

		/**
		 * Counts as root when there is no parent path or the parent is not an existing directory;
		 * for example new File("a") has no parent path, so it is a root even when it lies inside a
		 * directory on disk.
		 */
		@Override
		public final boolean isRoot() {
			final File parent = __folder.getParentFile();
			return parent == null || parent.isDirectory() == false;
		}

		/**
		 * Linear scan by exact, case-sensitive name over the cached list; returns the first match,
		 * or null.
		 */
		@Override
		public final AbstractInputElement getElementWithName(String name) {
			initElements();
			for (AbstractInputElement e : elements)
				if (e.getName().equals(name))
					return e;
			return null;
		}
		
		@Override
		public final Collection<AbstractInputElement> getElements() {
			initElements();
			return elements;
		}
		
		@Override
		public final int getElementsSize() {
			initElements();
			return elements.size();
		}

		@Override
		public final boolean isFolder() {
			return true;
		}

		@Override
		public final String getName() {
			return __folder.getName();
		}

		@Override
		public final AbstractInputFolder getParent() {
			final File parent = __folder.getParentFile();
			return parent != null && parent.isDirectory() == true ? new JavaInputFolder(parent) : null;
		}

		@Override
		public final String getAbsolutePath() {
			return __folder.getAbsolutePath();
		}

		@Override
		public final Iterator<AbstractInputElement> iterator() {
			initElements();
			return elements.iterator();
		}

		/**
		 * The path is joined after a '/', so "sub/x.txt" resolves below this folder; a missing
		 * target gives null, otherwise a new wrapper, without using the cached list.
		 */
		@Override
		public final AbstractInputElement getByRelativePath(String path) {
			final File file = new File(this.__folder.getAbsolutePath() + "/" + path);
			if (!file.exists())
				return null;
			return file.isDirectory() ? new JavaInputFolder(file) : new JavaInputFile(file);
		}

		@Override
		public final AbstractInputElement getElement(String path) {
			return getByRelativePath(path);
		}

		/**
		 * Same lookup as getByRelativePath, but a regular file at the path gives null instead of a
		 * file wrapper; getFile below does the reverse for directories.
		 */
		@Override
		public final AbstractInputFolder getFolder(String path) {
			final File file = new File(this.__folder.getAbsolutePath() + "/" + path);
			if (!file.exists())
				return null;
			return file.isDirectory() ? new JavaInputFolder(file) : null;
		}

		@Override
		public final AbstractInputFile getFile(String path) {
			final File file = new File(this.__folder.getAbsolutePath() + "/" + path);
			if (!file.exists())
				return null;
			return file.isDirectory() ? null : new JavaInputFile(file);
		}

	}

	static final class JavaInputFile implements AbstractInputFile {
		private final File __file;

		JavaInputFile(File file) {
			Objects.requireNonNull(file);
			if (!file.exists() || !file.isFile())
				throw new IllegalArgumentException("Expected a valid file");
			this.__file = file;
		}

		@Override
		public final InputStream getInputStream() throws IOException {
			// Uses a buffer of 8192 bytes; each call opens a new stream that the caller has to
			// close.
			return getInputStream(8192);
		}

		@Override
		public final InputStream getInputStream(int bufferLen) throws IOException {
			return new BufferedInputStream(new FileInputStream(__file), bufferLen);
		}
		
		@Override
		public final boolean isFolder() {
			return false;
		}

		@Override
		public final String getName() {
			return __file.getName();
		}

		@Override
		public final AbstractInputFolder getParent() {
			final File parent = __file.getParentFile();
			return parent != null && parent.isDirectory() == true ? new JavaInputFolder(parent) : null;
		}

		@Override
		public final String getAbsolutePath() {
			return __file.getAbsolutePath();
		}

	}

}
