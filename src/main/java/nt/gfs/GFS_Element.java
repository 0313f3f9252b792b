/*
 * Holds one table entry (type code, data offset, data length and UTF-8 name) and converts it to
 * and from its on-disk record. GFSOutput sizes a buffer with length() and fills it with writeInto;
 * GFSFile reads records back in the same field order with readFrom. Multi-byte numbers are
 * little-endian, lowest byte first.
 */
package nt.gfs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

final class GFS_Element {
	private static final Charset utf8 = Charset.forName("UTF-8");
	/**
	 * Package-private and mutable, so the writer can grow length and set name as data arrives.
	 */
	byte type;
	long offset;
	long length;
	byte[] name;
	
	private GFS_Element() {}
	
	GFS_Element(byte type, long offset, long length, byte[] name) {
		this.type = type;
		this.offset = offset;
		this.length = length;
		this.name = name;
	}
	
	GFS_Element(byte type, long offset, long length, String name) {
		this(type, offset, length, name.getBytes(utf8));
	}
	
	final String toStringName() {return new String(name, utf8);}
	/**
	 * Record size: offset 8, length 8, type 1, name length 4, then the name bytes; the 5-byte name
	 * a.txt gives 26.
	 */
	final int length() {return 8 + 8 + 4 + 1 + name.length;}
	
	/**
	 * Stores the lowest byte first: the value 1 becomes 01 followed by seven zero bytes.
	 */
	private static void writeLong(byte[] buffer, int offset, long value) {
		buffer[offset + 7] = (byte) ((value >>> 56) & 0xFF);
		buffer[offset + 6] = (byte) ((value >>> 48) & 0xFF);
		buffer[offset + 5] = (byte) ((value >>> 40) & 0xFF);
		buffer[offset + 4] = (byte) ((value >>> 32) & 0xFF);
		
		buffer[offset + 3] = (byte) ((value >>> 24) & 0xFF);
		buffer[offset + 2] = (byte) ((value >>> 16) & 0xFF);
		buffer[offset + 1] = (byte) ((value >>> 8) & 0xFF);
		buffer[offset] = (byte) ((value) & 0xFF);
	}
	
	static void writeInt(byte[] buffer, int offset, int value) {
		buffer[offset + 3] = (byte) ((value >>> 24) & 0xFF);
		buffer[offset + 2] = (byte) ((value >>> 16) & 0xFF);
		buffer[offset + 1] = (byte) ((value >>> 8) & 0xFF);
		buffer[offset] = (byte) ((value) & 0xFF);
	}
	
	/**
	 * Inverse of writeLong; masking each byte with 0xFF stops sign extension, and the sum acts as
	 * OR because the shifted parts do not overlap.
	 */
	static long readLong(byte[] buffer, int offset) {
		return ((((long) buffer[offset + 7] & 0xFF) << 56) +
	            (((long) buffer[offset + 6] & 0xFF) << 48) +
	            (((long) buffer[offset + 5] & 0xFF) << 40) +
	            (((long) buffer[offset + 4] & 0xFF) << 32) +
	            (((long) buffer[offset + 3] & 0xFF) << 24) +
	            (((long) buffer[offset + 2] & 0xFF) << 16) +
	            (((long) buffer[offset + 1] & 0xFF) << 8) +
	            (((long) buffer[offset] & 0xFF)));
	}
	
	private static int readInt(byte[] buffer, int offset) {
		return  (((buffer[offset + 3] & 0xFF) << 24) +
	            ((buffer[offset + 2] & 0xFF) << 16) +
	            ((buffer[offset + 1] & 0xFF) << 8) +
	            ((buffer[offset] & 0xFF)));
	}
	
	/**
	 * Same layout that readFrom expects: offset, length, type at byte 16, name length at 17, name
	 * from 21; the buffer must hold length() bytes from offset.
	 */
	final void writeInto(byte[] buffer, int offset) {
		writeLong(buffer, offset, this.offset);
		writeLong(buffer, offset + 8, length);
		buffer[offset + 16] = type;
		writeInt(buffer, offset + 17, name.length);
		System.arraycopy(name, 0, buffer, offset + 21, name.length);
	}
	
	
	/**
	 * buffer is scratch space of at least 8 bytes; a stream that ends mid-record throws
	 * EOFException.
	 */
	static final GFS_Element readFrom(DataInputStream in, byte[] buffer) throws IOException {
		final GFS_Element info = new GFS_Element();
		
		in.readFully(buffer, 0, 8);
		info.offset = readLong(buffer, 0);
		
		in.readFully(buffer, 0, 8);
		info.length = readLong(buffer, 0);
		
		info.type = in.readByte();
		
		in.readFully(buffer, 0, 4);
		info.name = readName(in, readInt(buffer, 0));
		
		return info;
	}
	
	private static byte[] readName(InputStream in, int nameLength) throws IOException {
		if (nameLength < 0)
			throw new IOException("The file is corrupt");
		
		// Reads in chunks of at most 8192 bytes, so a huge stored length does not allocate a huge
		// array up front; the output grows only as bytes arrive.
		final byte[] chunk = new byte[Math.min(nameLength, 8192)];
		final ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
		int remaining = nameLength;
		
		while (remaining > 0) {
			final int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
			
			// A short stream surfaces as EOFException, which GFSFile turns into its corrupt-file
			// error.
			if (n < 0)
				throw new EOFException();
			
			out.write(chunk, 0, n);
			remaining -= n;
		}
		
		return out.toByteArray();
	}
}
