/*
 * Loads the table of a GFS container into an in-memory tree of folders and files, then serves each
 * file's bytes from its recorded slice of the container. The constructor reads a big-endian header
 * long giving the table's offset, skips to it, and __readFolder rebuilds the tree recursively,
 * guided by the flag byte after each entry. Lookups walk the tree by slash-separated names,
 * starting below the synthetic root. Each GFSInputFileStream opens the native file again, moves to
 * an entry's offset and stops after the entry's length.
 */
package nt.gfs;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import nt.gfs.abstracts.AbstractInputElement;
import nt.gfs.abstracts.AbstractInputFile;
import nt.gfs.abstracts.AbstractInputFolder;
import nt.gfs.abstracts.AbstractInputRoot;

public final class GFSFile implements AbstractInputRoot {
	public static final byte ELEMENT_TYPE_DIRECTORY = 0x0;
	public static final byte ELEMENT_TYPE_FILE = 0x1;
	
	
	/**
	 * Common base for tree nodes; info is the entry as read from the table, and parent is null
	 * only for the root.
	 */
	public abstract class GFSInnerElement implements AbstractInputElement {
		final GFS_Element info;
		protected final GFSFolder parent;
		
		private GFSInnerElement(GFSFolder parent, GFS_Element info) {
			this.info = info;
			this.parent = parent;
		}
		
		/**
		 * Plain casts: calling toFile on a folder, or toFolder on a file, throws
		 * ClassCastException, so check getType first.
		 */
		public final GFSInputFile toFile() {return (GFSInputFile) this;}
		public final GFSFolder toFolder() {return (GFSFolder) this;}
		public final byte getType() {return info.type;}
		public final String getName() {return info.toStringName();}
		public final GFSFolder getParent() {return parent;}
		public final InputStream getInputStream() throws IOException {return getInputStream(8192);}
		/**
		 * Folders keep this default, so asking a folder for a stream fails with an IOException;
		 * only GFSInputFile overrides it.
		 */
		public InputStream getInputStream(int bufferSize) throws IOException {throw new IOException("Unssuported InputStream in this type of file");}
		
		@Override
		public final String getAbsolutePath() {
			// Prepends each ancestor's name and a slash until the parentless root, so the root's
			// own name is included: file a.txt in folder docs gives ROOT/docs/a.txt, and the root
			// alone gives ROOT.
			StringBuilder sb = new StringBuilder(info.toStringName());
			GFSFolder folder = parent;
			
			while (folder != null) {
				sb.insert(0, '/').insert(0, folder.info.toStringName());
				folder = folder.parent;
			}
			
			return sb.toString();
		}
		
		/**
		 * Builds indented debug text; tabs prefixes every line, and each folder level adds one tab
		 * for its children.
		 */
		String __toString(String tabs) {
			StringBuilder sb = new StringBuilder();
			
			sb.append(tabs).append("Name: ").append(info.toStringName()).append("\n");
			
			if (parent != null)
				sb.append(tabs).append("Parent: ").append(parent.info.toStringName()).append("\n");
			
			sb.append(tabs).append("Type: ").append(info.type);
			
			return sb.toString();
		}
		
		@Override
		public final String toString() {
			return __toString("");
		}
	}
	
	
	public final class GFSInputFile extends GFSInnerElement implements AbstractInputFile {
		private GFSInputFile(GFSFolder parent, GFS_Element info) {
			super(parent, info);
		}
		
		@Override
		public final InputStream getInputStream(int bufferSize) throws IOException {
			return new GFSInputFileStream(this, bufferSize);
		}
	}
	
	
	public final class GFSFolder extends GFSInnerElement implements AbstractInputFolder {
		/**
		 * Entries are added only while the table is read, in table order; name lookups scan it
		 * from the start and return the first match, so with duplicate names the earlier entry
		 * wins.
		 */
		private final ArrayList<GFSInnerElement> children = new ArrayList<>();
		
		private GFSFolder(GFSFolder parent, GFS_Element info) {
			super(parent, info);
		}
		
		public final boolean isRoot() {return parent == null;}
		public final GFSInnerElement getElement(int index) {return children.get(index);}
		public final GFSInnerElement[] getAllElements() {return children.toArray(new GFSInnerElement[children.size()]);}
		public final int getElementsSize() {return children.size();}
		public final Collection<GFSInnerElement> getElements() {return Collections.unmodifiableList(children);}
		
		public final GFSInnerElement getElementWithName(String name) {
			for (GFSInnerElement child : children)
				if (child.info.toStringName().equals(name))
					return child;
					
			return null;
		}
		
		@Override
		final String __toString(String tabs) {
			final StringBuilder sb = new StringBuilder(super.__toString(tabs));
			sb.append("\n").append(tabs).append("Folder contents:\n");
			tabs += "\t";
			
			for (GFSInnerElement child : children)
				sb.append(child.__toString(tabs)).append("\n");
				
			// Drops the final newline: the one after the last child, or the one after the header
			// line when the folder is empty.
			sb.deleteCharAt(sb.length() - 1);
			
			return sb.toString();
		}

		/**
		 * The double cast exposes the list's own iterator under the interface type without
		 * copying; every child is a GFSInnerElement, which implements AbstractInputElement.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public final Iterator<AbstractInputElement> iterator() {return (Iterator<AbstractInputElement>) (Iterator<?>) children.iterator();}
		public final Iterable<GFSInnerElement> iterable() {return children;}
		
		@Override
		public final GFSInnerElement getByRelativePath(String path) {
			final String[] parts = path.split("\\/");
			GFSFolder self = this;
			GFSInnerElement res = null;
			
			for (int i = 0; i < parts.length; i++) {
				final GFSInnerElement el = self.getElementWithName(parts[i]);
				
				// Fails with null when a segment is missing, or when a segment that is not the
				// last names a file.
				if (el == null || (el.isFolder() == false && i < parts.length - 1))
					return null;
				
				if (i < parts.length - 1)
					self = el.toFolder();
				else
					res = el;
			}
			
			return res;
		}
	}
	
	
	/**
	 * Bounded view of one entry: reads, skips and available are all limited by remainingBytes,
	 * which starts at the entry's length and counts down, so the stream ends at the entry's
	 * boundary, not at the container's end.
	 */
	public final class GFSInputFileStream extends InputStream {
		private final BufferedInputStream bis;
		private long remainingBytes;
		
		private GFSInputFileStream(GFSInputFile base, int bufferSize) throws IOException {
			// Opens its own handle on the container, so streams for different entries do not share
			// a position; the skip then moves to the entry's first data byte.
			this.bis = new BufferedInputStream(new FileInputStream(file), bufferSize);
			this.bis.skip(base.info.offset);
			this.remainingBytes = base.info.length;
		}

		@Override
		public final int read() throws IOException {
			if (remainingBytes <= 0)
				return -1;
			
			remainingBytes -= 1;
			
			return bis.read();
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if (len + off > b.length)
				throw new IllegalArgumentException("Value out of range");
			
			if (remainingBytes <= 0)
				return -1;
			
			// Clamps the request: with 3 bytes left and len 10, at most 3 are read, so bytes of
			// the next entry are not returned.
			if (remainingBytes < len)
				len = (int) remainingBytes;
			
			final int read = bis.read(b, off, len);
			// A -1 from the underlying stream leaves the count unchanged.
			if (read > 0)
				remainingBytes -= read;
			
			return read;
		}
		
		@Override
		public long skip(long n) throws IOException {
			if (remainingBytes <= 0)
				return 0;
			
			if (remainingBytes < n)
				n = remainingBytes;
			
			final long skiped = bis.skip(n);
			remainingBytes -= skiped;
			
			return skiped;
		}
		
		@Override
		public int available() throws IOException {
			// Reports the bytes left in the entry, not just what is buffered, capped to fit an
			// int.
			return remainingBytes >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) remainingBytes;
		}
		
		@Override
		public void close() throws IOException {
			bis.close();
			// Zeroing the count makes later reads and skips stop at their first check instead of
			// reaching the closed stream.
			remainingBytes = 0;
		}
	}
	
	
	//------------------------------------------------------------
	private final GFSFolder root;
	/**
	 * Kept so that each GFSInputFileStream can open the container again.
	 */
	private final File file;
	//------------------------------------------------------------
	
	
	public GFSFile(File file, int bufferSize) throws IOException {
		this.file = file;
		
		try(DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file), bufferSize))) {
			// DataInputStream.readLong reads big-endian, matching RandomAccessFile.writeLong in
			// GFSOutput; after these 8 bytes, theOffset - 8 more remain before the table.
			final long theOffset = dis.readLong();
			__skipBytes(dis, theOffset - 8);
			
			// The root is synthetic, named ROOT, with no table record of its own; the table lists
			// only what lies below it.
			this.root = createRoot();
			// An empty root has no table entries, so its table starts where the file ends.
			if (theOffset != file.length())
				__readFolder(dis, this.root, new byte[8]);
		}
	}
	
	
	public final File getNativeFile() {return file;}
	//--------------------------------ROOT_MANAGMENT----------------------------------
	private void __skipBytes(DataInputStream dis, long bytesToSkip) throws IOException {
		long bytesSkipped;
		
		// Loops because skip may move fewer bytes than asked for.
		while (bytesToSkip > 0) {
			bytesSkipped = dis.skip(bytesToSkip);
			bytesToSkip -= bytesSkipped;
		}
	}
	
	private GFSFolder createRoot() {
		return new GFSFolder(null, new GFS_Element(ELEMENT_TYPE_DIRECTORY, 0, 0, "ROOT"));
	}
	
	public final GFSFolder getRoot() {return root;}
	//--------------------------------ELEMENT_READER----------------------------------
	@Override
	public final GFSInnerElement getElement(String path) {return root.getByRelativePath(path);}
	@Override
	public final GFSFolder getFolder(String path) {
		// getFolder and getFile both return null for a missing path and for a path that names the
		// other kind of element.
		final GFSInnerElement el = getElement(path);
		return el != null && el.isFolder() ? el.toFolder() : null;
	}
	@Override
	public final GFSInputFile getFile(String path) {
		final GFSInnerElement el = getElement(path);
		return el == null || el.isFolder() ? null : el.toFile();
	}
	
	public final String toString() {return root.toString();}
	//--------------------------------FILE_READER------------------------------------
	private void __readFolder(DataInputStream in, GFSFolder parent, byte[] buffer) throws IOException {
		try {
			byte flag;
			
			// Reads sibling records until a 0x2 flag: 0x1 means another sibling follows, and 0x3
			// after a folder means its children come next, followed by that folder's own 0x1 or
			// 0x2. A file followed by 0x3 just continues the loop, as with 0x1.
			do {
				final GFS_Element info = GFS_Element.readFrom(in, buffer);
				flag = in.readByte();
				
				switch (info.type) {
				case ELEMENT_TYPE_FILE:
					parent.children.add(new GFSInputFile(parent, info));
					break;
				case ELEMENT_TYPE_DIRECTORY:
					final GFSFolder folder = new GFSFolder(parent, info);
					
					if (flag == 0x3) {
						__readFolder(in, folder, buffer);
						// This byte is the folder's own sibling flag, written after its children.
						flag = in.readByte();
					}
					
					parent.children.add(folder);
					break;
				
				default:
					// Any type byte other than the two known codes marks the table as corrupt.
					throw new IOException("The file is corrupt");
				}
				
			} while (flag != 0x2);
		} catch (EOFException ex) {
			// Running out of bytes mid-table, including inside a name, becomes the same
			// corrupt-file error.
			throw new IOException("The file is corrupt", ex);
		}
	}
}
