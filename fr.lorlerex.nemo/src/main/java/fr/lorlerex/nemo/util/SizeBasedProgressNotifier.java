/*
 * Turns a position within one slice of a larger range into a percentage and reports it to an
 * attached ProgressNotification. progress adds _offset to the value and divides by _size, so the
 * value is measured against the whole range rather than the slice, while progressLine reports line
 * over total. A clone keeps size and offset but no progress target.
 */
package fr.lorlerex.nemo.util;

import fr.lorlerex.nemo.output.ProgressNotification;

public class 
	SizeBasedProgressNotifier
	implements
		Cloneable
{
	public long
		_offset;
	public long
		_size;

	protected ProgressNotification
		_progress = null;

	public 
	SizeBasedProgressNotifier()
	{
	}

	public
	SizeBasedProgressNotifier(
		long					a_Size,	// Size of the area to notify
		long					a_Offset,	// Offset within the considered range on a larger range
		ProgressNotification	a_Progress )	// Progress bar to notify
	{
		this();

		_size = a_Size;
		_offset = a_Offset;

		setProgress( a_Progress );
	}
	
	public Object
	clone()
		throws CloneNotSupportedException
	{
		SizeBasedProgressNotifier	copy = null;

		copy = (SizeBasedProgressNotifier)super.clone();

		// The copy reports nothing until setProgress gives it a target.
		copy._progress = null;

		return copy;
	}

	public void
	release()
	{
		releaseProgress();
	}

	public long
	getOffset()
	{
		return _offset;
	}

	public void
	setOffset(
		long	_offset )
	{
		this._offset = _offset;
	}
	
	public void
	setOffset(
		String	a_String )
	{
		try {
			// Text that does not parse is ignored, so the previous offset stays.
			setOffset( Long.parseLong( a_String ) );
		} catch (Exception e) {
		}
	}

	public long
	getSize()
	{
		return _size;
	}

	public void
	setSize(
		long	_size )
	{
		this._size = _size;
	}
	
	public void
	setSize(
		String	a_String )
	{
		try {
			setSize( Long.parseLong( a_String ) );
		} catch (Exception e) {
		}
	}

	public void
	releaseProgress()
	{
		setProgress( null );
	}
	
	public ProgressNotification
	getProgress()
	{
		return _progress;
	}

	public void
	setProgress(
		ProgressNotification	progress )
	{
		if ( _progress == progress ){

			return;
		}
		
		_progress = progress;
	}

	/**
	 * Notify the progress as a percentage of the size
	 *
	 * @param a_Value the value to notify
	 */
	public void
	progress(
		long	a_Value )
	{
		if ( _progress != null ){

			// Example: offset 200, size 1000, value 300 gives (500*100)/1000 = 50; a _size of zero
			// throws ArithmeticException.
			_progress.progress( (int)(((a_Value + _offset)  * 100) / _size ));
		}
	}
	
	public void
	progressLine(
		int	line,
		int	total )
	{
		if ( _progress != null ){
			
			// A total of zero or less sends no report, which avoids a division by zero.
			if ( total > 0 ){
		
				_progress.progress( (line * 100 ) / total );
			}
		}
	}
}
