/*
 * Gives one read-only handle over two kinds of source, a regular file on disk or an entry inside a
 * GFSFile container, so GFSOutputFolder.copyFile can take either. The private constructor limits
 * subclasses to the two nested ones, built through wrap and warp, and createInputStream hands out
 * a new stream from whichever source is wrapped.
 */
package nt.gfs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class AbstractFileReference {
	private AbstractFileReference() {}
	
	/**
	 * Package-private so GFSOutputFolder can open the source directly; each call opens a new
	 * stream, which the caller must close.
	 */
	abstract InputStream __getInputStream() throws IOException;
	
	public abstract String getName();
	public abstract String getAbsolutePath();
	public abstract long length();
	
	public final InputStream createInputStream() throws IOException {return __getInputStream();}
	
	//-------------------------------------------------------------
	private static final class DefaultFileReference extends AbstractFileReference {
		private final File ref;
		
		private DefaultFileReference(File file) {
			ref = file;
			// Rejects missing paths, directories and anything that is not a regular file, so a bad
			// reference fails when it is wrapped rather than partway through a copy.
			if (!ref.exists() || ref.isDirectory() || !ref.isFile())
				throw new IllegalArgumentException("Invalid reference");
		}

		@Override
		final InputStream __getInputStream() throws IOException {return new FileInputStream(ref);}
		@Override
		public final String getName() {return ref.getName();}
		@Override
		public final String getAbsolutePath() {return ref.getAbsolutePath();}
		@Override
		public final long length() {return ref.length();}
	}
	
	private static final class GFSFileReference extends AbstractFileReference {
		private final GFSFile.GFSInputFile ref;
		
		private GFSFileReference(GFSFile.GFSInputFile file) {
			ref = file;
		}
		
		@Override
		final InputStream __getInputStream() throws IOException {return ref.getInputStream();}
		@Override
		public final String getName() {return ref.info.toStringName();}
		@Override
		public final String getAbsolutePath() {return ref.getAbsolutePath();}
		@Override
		public final long length() {return ref.info.length;}
	}
	//-------------------------------------------------------------
	
	public static final AbstractFileReference wrap(File file) {return new DefaultFileReference(file);}
	public static final AbstractFileReference warp(GFSFile.GFSInputFile file) {return new GFSFileReference(file);}
}
