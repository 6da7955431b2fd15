/*
 * Cursor over a string: getChar returns the next character and advances, peekChar returns it
 * without advancing, and both return char 0 at the end while leaving the index unchanged.
 */
package no.obdato.tools;

public class CharacterReader
{
    private String _text;
    private int _index;

    public CharacterReader(String text)
    {
	_text = text;
    }

    public char getChar()
    {
	if (_index >= _text.length())
	{
	    return 0;
	}

	return _text.charAt(_index++);
    }

    public char peekChar()
    {
	if (_index >= _text.length())
	{
	    return 0;
	}

	return _text.charAt(_index);
    }

    public void unget()
    {
	if (_index == 0)
	{
	    throw new IllegalStateException("Cannot unget at beginning of text");
	}

	_index--;
    }

    /**
     * Skips only the space character, not tabs or other whitespace.
     */
    public void skipSpaces()
    {
	while (_index < _text.length() && _text.charAt(_index) == ' ')
	{
	    _index++;
	}
    }
}
