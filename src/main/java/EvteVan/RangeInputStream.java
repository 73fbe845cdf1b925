package EvteVan;

import java.io.IOException;
import java.io.InputStream;

/**
 * Class to represent a range of bytes read from an InputStream
 *
 */

class RangeInputStream extends InputStream
{

	/**
	 * Constructor implementing a RangeInputStream
	 * 
	 * @param is
	 *                The InputStream
	 * @param start
	 *                The start offset
	 * @param length
	 *                The number of bytes to read
	 * @param closeSource
	 *                Whether closing this stream closes the source
	 */

	RangeInputStream(InputStream is, long start, long length, boolean closeSource)
	{
		_source = is;
		try
		{
			// The constructor cannot throw, so a short or failed skip is kept and raised on the
			// first read.
			if (_source.skip(start) != start)
			{
				_skipEx = new IOException();
			}
		} catch (IOException e)
		{
			this._skipEx = e;
		}
		this._length = length;
		this._closeSource = closeSource;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.InputStream#read()
	 */

	@Override
	public int read() throws IOException
	{
		if (_skipEx != null)
		{
			throw _skipEx;
		}
		// A length of -1 means no limit: reads pass straight through to the source.
		if (_length == -1L)
		{
			return _source.read();
		}
		// Once length bytes have been read, -1 is returned without touching the source. Bulk reads
		// go through this method via InputStream's defaults.
		if (_length > 0)
		{
			_length--;
			return _source.read();
		}
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.InputStream#close()
	 */

	@Override
	public void close() throws IOException
	{
		// The source is closed only when closeSource was true.
		if (_closeSource)
		{
			_source.close();
		}
	}

	private InputStream	_source;

	private long		_length;

	private IOException	_skipEx	= null;

	private boolean		_closeSource = true;
}
