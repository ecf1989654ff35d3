package com.elnolin.engine;

import java.util.Random;

final class RandInt {
	private int sizeOfArrays;
	private int[] allInt;
	private int[] sortVal;
	private Random randNum;
	private int currentSeqNum;

	public RandInt(int requestedInt) {
		if (requestedInt <= 0) {
			requestedInt = 1;
		}
		sizeOfArrays = requestedInt;
		allInt = new int[sizeOfArrays];
		sortVal = new int[sizeOfArrays];
		randNum = new Random();
		for (int j = 0; j < sizeOfArrays; j++) {
			allInt[j] = j;
		}
		reSort();
	}

	// return next unsequential value based on initialization
	// will return 0 when all requested values are retrieved
	public int nextVal() {
		if (currentSeqNum >= sizeOfArrays) {
			return 0;
		}
		else {
			currentSeqNum++;
			return(allInt[currentSeqNum - 1]);
		}
	}

	// reset sort so the same set of values will be returned
	public void reSort() {
		// put values into arrays and take a bubblesort trip
		for (int i = 0; i < sizeOfArrays; i++) {
			sortVal[i] = randNum.nextInt();
		}
		boolean flag = true;
		for (int numPasses = 1; (numPasses <= sizeOfArrays - 1) && (flag == true); numPasses++) {
			flag = false;
			// same index for both arrays to sortVal and allInt
			for (int thisIndex = 0; thisIndex < sizeOfArrays - 1; thisIndex++) {
				if (sortVal[thisIndex] > sortVal[thisIndex + 1]) {
					int tempSort = sortVal[thisIndex];
					int tempVal = allInt[thisIndex];
					// swap them because they are out of order
					sortVal[thisIndex] = sortVal[thisIndex+1];
					allInt[thisIndex] = allInt[thisIndex+1];
					sortVal[thisIndex+1] = tempSort;
					allInt[thisIndex+1] = tempVal;
					flag = true;
				}
			}
		}
		currentSeqNum = 0; // reset to 0 for next call!
	}
}
