/*
 * Stand-in for the outside class sdsu.io.ASCIIInputStream, which no package registry serves.
 * Written from its callers: only the members GeogCoords calls.
 */
package sdsu.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * ASCIIInputStream: reads whitespace-separated words and numbers from a text stream
 */
public class ASCIIInputStream
{
    protected InputStream in;


    public ASCIIInputStream(InputStream in)
    {
	this.in = in;
    }


/**
 * readWord: the next whitespace-separated word; EOFException at the end of the stream
 */

    public String readWord() throws IOException
    {
	StringBuffer word = new StringBuffer();
	int c;
	while ((c = in.read()) >= 0 && Character.isWhitespace((char)c))
	    ;
	while (c >= 0 && !Character.isWhitespace((char)c)) {
	    word.append((char)c);
	    c = in.read();
	}
	if (word.length() == 0)
	    throw new EOFException();
	return(word.toString());
    }


/**
 * readFloat: the next word as a float
 */

    public float readFloat() throws IOException
    {
	String word = readWord();
	try {
	    return(Float.parseFloat(word));
	}
	catch (NumberFormatException e) {
	    throw new IOException("not a float: " + word);
	}
    }

} // end class ASCIIInputStream

// end of file
