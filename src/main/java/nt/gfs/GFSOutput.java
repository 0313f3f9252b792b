/*
 * Writes a GFS container in one forward pass: an 8-byte header, then each file's bytes back to
 * back, then on close a table of every folder and file, after which the header is overwritten with
 * the table's offset. Folders live only in memory until close. Files are written one at a time
 * through a shared buffer: __createNewFile marks a file as in progress and records lastOffset as
 * its start, data passes through __writeInFile and __flush, and closing the file frees the writer
 * for the next one. A GFSOutputListenerState tracks expected and written bytes and objects and
 * goes to the listener after each flush and at close.
 */
package nt.gfs;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import nt.gfs.abstracts.AbstractOutputElement;
import nt.gfs.abstracts.AbstractOutputFile;
import nt.gfs.abstracts.AbstractOutputFolder;

public final class GFSOutput implements Closeable, AutoCloseable {
	/**
	 * info is the record that close serializes into the table; for files, its length grows as data
	 * is written.
	 */
	public abstract class GFSOutputElement implements AbstractOutputElement {
		final GFS_Element info;
		protected final GFSOutputFolder parent;
		
		private GFSOutputElement(GFSOutputFolder parent, GFS_Element info) {
			this.info = info;
			this.parent = parent;
		}
		
		public final byte getType() {return info.type;}
		public final String getName() {return info.toStringName();}
		public final GFSOutputFolder getParent() {return parent;}
	}
	
	
	public final class GFSOutputFile extends GFSOutputElement implements AbstractOutputFile {
		/**
		 * Per-file flag; the container has its own closed flag, and writes check both.
		 */
		private boolean closed = false;
		
		/**
		 * offset must be the container position where this file's data starts; __createNewFile
		 * passes lastOffset.
		 */
		public GFSOutputFile(GFSOutputFolder parent, long offset, String name) {
			super(parent, new GFS_Element(GFSFile.ELEMENT_TYPE_FILE, offset, 0, name));
		}

		public final long getLength() {return info.length;}
		
		/**
		 * Only one file can be open at a time, so these bytes land right after the previous file's
		 * data; length grows by exactly len.
		 */
		public final void write(byte[] data, int offset, int len) throws IOException {
			if (closed || GFSOutput.this.closed)
				throw new IOException("The file is closed");
			
			__writeInFile(data, offset, len);
			info.length += len;
		}
		
		public final void write(byte[] data) throws IOException {
			if (closed || GFSOutput.this.closed)
				throw new IOException("The file is closed");
			
			__writeInFile(data, 0, data.length);
			info.length += data.length;
		}
		
		/**
		 * The first call counts the file as finished in state and frees the writer so another file
		 * can be created; later calls do nothing. Once the container is closed, it throws instead.
		 */
		@Override
		public void close() throws IOException {
			if (GFSOutput.this.closed)
				throw new IOException("The file is closed");
			
			if (!closed) {
				closed = true;
				state.currentObjs++;
				__closeFile();
			}
		}

		@Override
		public final OutputStream getOutputStream() {
			// The returned stream applies the same checks and counters as write, and closing it
			// closes the file.
			return new OutputStream() {
				@Override
				public final void write(byte[] data, int offset, int len) throws IOException {
					if (closed || GFSOutput.this.closed)
						throw new IOException("The file is closed");
					
					__writeInFile(data, offset, len);
					info.length += len;
				}
				
				@Override
				public final void write(byte[] data) throws IOException {
					if (closed || GFSOutput.this.closed)
						throw new IOException("The file is closed");
					
					__writeInFile(data, 0, data.length);
					info.length += data.length;
				}
				
				@Override
				public final void write(int b) throws IOException {
					write(new byte[] {(byte) b});
				}
				
				@Override
				public final void close() throws IOException {
					GFSOutputFile.this.close();
				}
			};
		}
	}
	
	
	public final class GFSOutputFolder extends GFSOutputElement implements AbstractOutputFolder {
		/**
		 * Children in creation order, which becomes their order in the table.
		 */
		private final ArrayList<GFSOutputElement> elements = new ArrayList<>();
		
		public GFSOutputFolder(GFSOutputFolder parent, String name) {
			super(parent, new GFS_Element(GFSFile.ELEMENT_TYPE_DIRECTORY, 0, 0, name));
		}

		/**
		 * The stored name is name + "." + format, so ("a", "txt") gives a.txt. closed here is the
		 * container's flag, since folders have none.
		 */
		@Override
		public final GFSOutputFile createNewFile(String name, String format) throws IOException {
			if (closed)
				throw new IOException("The file is closed");
			
			final GFSOutputFile file = GFSOutput.this.__createNewFile(this, name + "." + format);
			elements.add(file);
			
			return file;
		}
		
		public final GFSOutputFile copyFile(File file) throws IOException {
			return __copyFile(file.getName(), new FileInputStream(file));
		}
		
		public final GFSOutputFile copyFile(File file, String newName) throws IOException {
			return __copyFile(newName, new FileInputStream(file));
		}
		
		public final GFSOutputFile copyFile(GFSFile.GFSInputFile file) throws IOException {
			// The entry is read with a buffer sized like the writer's own.
			return __copyFile(file.info.toStringName(), file.getInputStream(buffer.length));
		}
		
		public final GFSOutputFile copyFile(GFSFile.GFSInputFile file, String newName) throws IOException {
			return __copyFile(newName, file.getInputStream(buffer.length));
		}
		
		public final GFSOutputFile copyFile(AbstractFileReference file) throws IOException {
			// Uses the package-private __getInputStream, which opens a new stream that __copyFile
			// closes.
			return __copyFile(file.getName(), file.__getInputStream());
		}
		
		public final GFSOutputFile copyFile(AbstractFileReference file, String newName) throws IOException {
			return __copyFile(newName, file.__getInputStream());
		}
		
		/**
		 * Copies through the writer's own buffer rather than __writeInFile: each read fills it
		 * from index 0, bufferLen is set to the count, and the chunk is flushed at once.
		 */
		private GFSOutputFile __copyFile(String name, InputStream in) throws IOException {
			if (closed)
				throw new IOException("The file is closed");
			
			final GFSOutputFile file = GFSOutput.this.__createNewFile(this, name);
			elements.add(file);
			// Empties the shared buffer, since the reads below overwrite it from index 0.
			GFSOutput.this.__flush();
			
			long byteLength = 0;
			int len;
			
			// The source is closed and the writer released even if a read or write fails.
			try {
				while ((len = in.read(buffer)) > 0) {
					bufferLen = len;
					// Per chunk, maxSize grows here and currentSize grows inside __flush, so the
					// two stay level.
					state.maxSize += len;
					__flush();
					byteLength += len;
				}
			} finally {
				in.close();
				file.close();
			}
			// Set after the loop because these bytes bypass write, which is what normally grows
			// info.length; reads of 8192, 8192 and 100 bytes give 16484.
			file.info.length = byteLength;
			
			return file;
		}
		
		@Override
		public final GFSOutputFolder createNewFolder(String name) throws IOException {
			if (closed)
				throw new IOException("The file is closed");
			
			final GFSOutputFolder folder = new GFSOutputFolder(this, name);
			elements.add(folder);
			// A folder has no data to write, so it counts as both expected and finished at once; a
			// file adds to maxObjs when created and to currentObjs only when closed.
			state.maxObjs++;
			state.currentObjs++;
			
			return folder;
		}

		@Override
		public final Collection<AbstractOutputElement> getFolderElements() {
			return Collections.unmodifiableList(elements);
		}
		
		public final boolean isRoot() {
			// The root is the parentless folder built by the constructor; identity with that field
			// is the test.
			return this == GFSOutput.this.root;
		}
	}
	
	
	//--------------------------------FILE/FLUSH-------------------------------------
	private final GFSOutputFolder root;
	private final RandomAccessFile file;
	/**
	 * May be null, in which case state updates are not reported.
	 */
	private GFSOutputListener listener;
	/**
	 * Counted as the container is written; after close, current equals max on both counts.
	 */
	private final GFSOutputListener.GFSOutputListenerState state = new GFSOutputListener.GFSOutputListenerState();
	
	/**
	 * Shared by every file; the first bufferLen bytes are data not yet written to disk.
	 */
	private final byte[] buffer;
	private int bufferLen;
	
	/**
	 * True from __createNewFile until the file closes; blocks a second file from starting.
	 */
	private boolean writting;
	private boolean closed;
	/**
	 * Container position just past all flushed data, which is where the next file starts; begins
	 * at 8, after the header.
	 */
	private long lastOffset;
	//--------------------------------------------------------------------------------
	
	
	public GFSOutput(File file, int bufferSize) throws IOException {
		this.file = new RandomAccessFile(file, "rw");
		// An existing file is emptied, so no old bytes are left after the new table.
		this.file.setLength(0);
		this.root = new GFSOutputFolder(null, "ROOT");
		this.writting = false;
		this.buffer = new byte[bufferSize];
		this.lastOffset = 8;
		this.bufferLen = 0;
		this.closed = false;
		this.listener = null;
		
		//Placeholder for the table offset, overwritten on close
		this.file.writeLong(0);
		// The header counts toward both sizes from the start.
		this.state.maxSize = this.state.currentSize = 8;
	}
	
	
	//----------------------------------------STATES---------------------------------------
	public final void setListener(GFSOutputListener listener) {this.listener = listener;}
	//----------------------------------------FILE_IO---------------------------------------
	public final GFSOutputFolder getRoot() {return root;}
	
	public final GFSOutputFile createNewFile(String name, String format) throws IOException {
		if (closed)
			throw new IOException("The file is closed");
		
		return root.createNewFile(name, format);
	}
	
	public final GFSOutputFolder createNewFolder(String name) throws IOException {
		if (closed)
			throw new IOException("The file is closed");
		
		return root.createNewFolder(name);
	}
	
	/**
	 * A second close returns at once. Otherwise it flushes pending data, writes the table at the
	 * current end, then seeks back and overwrites the header with the table's start, written
	 * big-endian by writeLong.
	 */
	@Override
	public final void close() throws IOException {
		if (closed)
			return;

		closed = true;
		// The file is released even if writing the table fails.
		try {
			__flush();
			
			final long tableStartsOffset = file.getFilePointer();
			// An empty root writes no bytes, so the table offset equals the file length, which is
			// how GFSFile detects an empty container.
			writeFolder(root, new byte[0]);
			// maxSize gains the table's byte count, so after close it equals currentSize.
			state.maxSize += file.getFilePointer() - tableStartsOffset;
			state.currentSize = file.getFilePointer();
			file.seek(0);
			file.writeLong(tableStartsOffset);
		} finally {
			file.close();
		}
		// The listener hears the final state only when writing the table succeeded.
		__updateState();
	}
	
	/**
	 * Each element is its record plus a flag: 0x1 if a sibling follows, 0x2 for the last one; a
	 * non-empty folder adds 0x3, its children, then its own flag. A root holding folder d (with
	 * file x) and then file y gives d, 0x3, x, 0x2, 0x1, y, 0x2.
	 */
	private void writeFolder(GFSOutputFolder current, byte[] buffer) throws IOException {
		int count = 0;
		final int len = current.elements.size();
		
		for (GFSOutputElement e : current.elements) {
			count++;
			
			if (e.info.type == GFSFile.ELEMENT_TYPE_FILE) {
				// __writeInfo may grow the array; the larger one is reused for later siblings and
				// passed down to children.
				buffer = __writeInfo(e.info, buffer);
				file.write(count >= len ? 0x2 : 0x1);
			}
			else if (e.info.type == GFSFile.ELEMENT_TYPE_DIRECTORY) {
				buffer = __writeInfo(e.info, buffer);
				final GFSOutputFolder folder = (GFSOutputFolder) e;
				
				if (!folder.elements.isEmpty()) {
					file.write(0x3);
					writeFolder(folder, buffer);
					file.write(count >= len ? 0x2 : 0x1);
				}
				else
					file.write(count >= len ? 0x2 : 0x1);
			}
		}
	}

	/**
	 * Flushes before reading lastOffset so the new file starts past every byte already written;
	 * maxObjs counts the file now, and currentObjs counts it when it closes.
	 */
	private GFSOutputFile __createNewFile(GFSOutputFolder parent, String name) throws IOException {
		if (writting)
			throw new IOException("Other file is writting already");
		
		if (closed)
			throw new IOException("The file is closed");
		
		writting = true;
		state.maxObjs++;
		
		__flush();
		
		return new GFSOutputFile(parent, lastOffset, name);
	}
	
	private void __flush() throws IOException {
		// With nothing buffered, nothing is written and the listener is not called.
		if (bufferLen <= 0)
			return;
		
		file.write(buffer, 0, bufferLen);
		
		// lastOffset and currentSize move together and start at 8, so they stay equal until close
		// sets currentSize past the table.
		lastOffset += bufferLen;
		state.currentSize += bufferLen;
		bufferLen = 0;
		__updateState();
	}
	
	private void __updateState() {
		if (listener == null)
			return;
		
		listener.updateState(state);
		// oldSize keeps what the listener has just seen, so on the next call getCurrentSize() -
		// getOldSize() is the number of bytes written since.
		state.oldSize = state.currentSize;
	}
	
	/**
	 * Serializes one record into the reusable array, growing it only when the record is longer,
	 * and returns the array to use next time.
	 */
	private byte[] __writeInfo(GFS_Element info, byte[] buffer) throws IOException {
		final int len = info.length();
		
		if (buffer.length < len)
			buffer = new byte[len];
		
		info.writeInto(buffer, 0);
		file.write(buffer, 0, len);
		
		return buffer;
	}
	
	/**
	 * maxSize grows before anything is flushed, so it runs ahead of currentSize by the buffered
	 * amount. The buffer is filled to the brim and flushed as often as needed, then the rest is
	 * kept: with a buffer of 8, bufferLen 5 and len 10, 3 bytes fill it and are flushed, and 7
	 * stay buffered.
	 */
	private void __writeInFile(byte[] data, int offset, int len) throws IOException {
		if (closed)
			throw new IOException("The file is closed");
		
		state.maxSize += len;
		while (len > buffer.length - bufferLen) {
			System.arraycopy(data, offset, buffer, bufferLen, buffer.length - bufferLen);
			offset += buffer.length - bufferLen;
			len -= buffer.length - bufferLen;
			bufferLen = buffer.length;
			__flush();
		}
		
		if (len <= 0)
			return;
		
		System.arraycopy(data, offset, buffer, bufferLen, len);
		bufferLen += len;
		
		// A buffer filled exactly is written at once instead of waiting for the next call.
		if (bufferLen == buffer.length)
			__flush();
	}
	
	/**
	 * Frees the writer and pushes the file's last bytes to disk; does nothing if no file is in
	 * progress.
	 */
	private void __closeFile() throws IOException {
		if (closed)
			throw new IOException("The file is closed");
		
		if (writting) {
			writting = false;
			__flush();
		}
	}
}
