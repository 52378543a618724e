package com.mivorio.dev682265.app1072421;

import java.util.Arrays;

/**
 * Object pool that keeps elements in an array, either one slot per position
 * or with positions sharing slots when the pool is smaller than the total size.
 * 
 * @param <E> Object type.
 */
public abstract class SparseCache<E> {

	private int size;
	private int capacityHint;
	private int blockSize;
	private E[] elements;
	private int[] positions;

	/**
	 * @param capacityHint Number of positions up to which the pool keeps one slot per position.
	 * @param blockSize Size of the shared pool's first array and the step it grows by.
	 */
	protected SparseCache(int capacityHint, int blockSize) {
		this.capacityHint = capacityHint;
		this.blockSize = blockSize;
	}
	
	/**
	 * Create a new object of the template type.
	 * @return An object of the template type or null.
	 */
	protected abstract E createElement();
	
	/**
	 * Save an element for reuse later.
	 * @param element Element to recycle, free, or discard.
	 */
	protected abstract void recycleElement(E element);
	
	/**
	 * Allocate an array of the requested size.
	 * @param size Desired size of the array. 
	 * @return A new array or null.
	 */
	protected abstract E[] newArray(int size);
	
	/**
	 * Ensure a minimum capacity for the element pool and optionally resize it.
	 * Elements without a known position are recycled when the pool is resized.
	 * @param contentSize Minimum number of elements the pool should be able to hold.
	 * @param capacity Total number of positions that will be requested from the pool.
	 */
	public final void ensureCapacity(int contentSize, int capacity) {
		// Re-size existing elements
		if (elements != null && contentSize > elements.length) {			
			// Grows to the next multiple of blockSize strictly above contentSize. With blockSize
			// 16, contentSize 20 gives 32 and contentSize 32 gives 48.
			int targetSize = blockSize * (contentSize / blockSize + 1);

			// Create a new array, putting only active elements in their new location
			if (positions != null) {
				if (elements == null || elements.length < positions.length)
					throw new IllegalStateException("positions.length > elements.length");

				E[] newElements = newArray(targetSize);
				int[] newCurPositions = new int[targetSize];
				Arrays.fill(newCurPositions, -1);

				// positions[i] == -1 marks an unused slot. Used slots are rehashed into the new
				// array, e.g. position 40 with targetSize 32 lands in slot 8. Unused elements are
				// recycled.
				for (int i = 0; i < positions.length; i++) {
					// Copy elements that have been used
					if (positions[i] != -1) {
						int newPosition = positions[i] % targetSize;
						newElements[newPosition] = elements[i];
						newCurPositions[newPosition] = positions[i];
					}
					else if (elements[i] != null)
						recycleElement(elements[i]);
				}
				elements = newElements;
				positions = newCurPositions;
			}
			// Expand the array, keeping elements at their indexes
			else if (elements != null) {
				E[] newElements = newArray(targetSize);
				System.arraycopy(elements, 0, newElements, 0, elements.length);
				elements = newElements;
			}
		}

		// Allocate the array on first use
		if (elements == null) {
			// If every position fits in max(contentSize, capacityHint), there is one slot per
			// position and no position tracking. Otherwise a smaller shared pool tracks which
			// position owns each slot.
			if (capacity <= Math.max(contentSize, capacityHint)) {
				elements = newArray(Math.max(capacity, contentSize));
				positions = null;
			}
			else {
				int realCapacity = Math.max(contentSize, blockSize);
				elements = newArray(realCapacity);
				positions = new int[realCapacity];
				Arrays.fill(positions, -1);
			}
		}

		this.size = capacity;
	}
	
	/**
	 * Make sure the pool holds an element for the given position, creating one if needed.
	 * If the pool is smaller than the total size, positions share slots and an element
	 * already in the slot for another position is recycled.
	 * @param position Unique value representing the element.
	 * @return Always null.
	 */
	public final E get(int position) {	
		// Passing the current length, or blockSize, never grows an existing array; it only
		// allocates on first use.
		ensureCapacity((elements != null) ? elements.length : blockSize, size);		
		if (elements != null) {
			// Use the position as an index
			if (elements.length >= size) {
				if (elements[position] == null)
					elements[position] = createElement();
			}
			// Map the position onto a shared slot
			else {	
				// Positions wrap onto slots, e.g. position 37 with 16 slots uses slot 5. A slot
				// owned by another position, or untracked, has its element recycled and replaced.
				int arrayPos = position % elements.length;
				if (elements[arrayPos] != null) {
					if (positions == null || positions[arrayPos] != position) {
						recycleElement(elements[arrayPos]);
						elements[arrayPos] = createElement();
					}
				}
				else
					elements[arrayPos] = createElement();
					
				if (positions != null)
					positions[arrayPos] = position;
			}

			return null;
		}
		else
			return null;
	}
}
