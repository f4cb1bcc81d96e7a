/*
 * Describes a parse result that records start and stop source offsets; AbstractParser.sourcePop
 * sets both at once through setSourcePositions.
 */
package com.fenvarex.parsing;

public interface PositionableSource {

	void setSourcePositions(int start, int stop);
	void setStartPosition(int start);
	void setStopPosition(int stop);
	int getStartPosition();
	int getStopPosition();
}
