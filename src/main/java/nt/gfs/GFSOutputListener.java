/*
 * Callback that GFSOutput calls after each buffer flush and once at close, passing the same state
 * object each time, with its counters updated in place.
 */
package nt.gfs;

@FunctionalInterface
public interface GFSOutputListener {
	public void updateState(GFSOutputListenerState state);
	
	
	
	public final static class GFSOutputListenerState {
		int maxObjs;
		int currentObjs;
		long maxSize;
		long currentSize;
		long oldSize;
		
		GFSOutputListenerState() {}
		
		public final int getMaxObjectsCount() {return maxObjs;}
		public final int getCurrentObjectsCount() {return currentObjs;}
		public final long getMaxSize() {return maxSize;}
		public final long getCurrentSize() {return currentSize;}
		public final long getOldSize() {return oldSize;}
	}
}
