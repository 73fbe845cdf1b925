package EvteVan;

import java.sql.Types;

public class SoundexFunction extends ScalarFunction {

    /**
     * Initializes the Soundex Function
     */
    public SoundexFunction()
    {
        super("SOUNDEX", Types.VARCHAR, 1, 1);
    }
	
	@Override
	public Object evaluate(EvaluationContext context, Object[] args) throws Exception
	{
        checkArguments(args);
		
		// A null or empty argument gives "0000".
		if(args[0] == null)
		{
			return "0000";
		}
		if(args[0] instanceof String && ((String)args[0]).length() == 0)
		{
			return "0000";
		}
		// Non-string arguments are converted to text before the letters are coded.
		String text = converter.asString(args[0], null).toUpperCase();
		// The first character is kept as it is, only uppercased.
		String soundex = "" + text.charAt(0);
        // Vowels, H, W, Y and non-letters add nothing. A code equal to the one before it, the first
        // letter's included, is coded once unless a vowel or Y stands between them.
        // Coding stops at four characters. For example, "ROBERT" gives "R163" and "JACKSON" gives
        // "J250".
        char last = 0;
        for (int i = 0; i < text.length() && soundex.length() < 4; i++)
        {
            int length = soundex.length();
            switch (text.charAt(i))
            {
                case 'B':
                case 'F':
                case 'P':
                case 'V':
                {
                    soundex += '1';
                    break;
                }
                
                case 'C':
                case 'G':
                case 'J':
                case 'K':
                case 'Q':
                case 'S':
                case 'X':
                case 'Z':
                {
                    soundex += '2';
                    break;
                }
                
                case 'D':
                case 'T':
                {
                    soundex += '3';
                    break;
                }
                
                case 'L':
                {
                    soundex += '4';
                    break;
                }
                
                case 'M':
                case 'N':
                {
                    soundex += '5';
                    break;
                }
                
                case 'R':
                {
                    soundex += '6';
                    break;
                }
            }

            if (soundex.length() > length)
            {
                char code = soundex.charAt(length);
                // The first letter stays as it is, so its code is only remembered.
                if (i == 0 || code == last)
                {
                    soundex = soundex.substring(0, length);
                }
                last = code;
            }
            else if ("AEIOUY".indexOf(text.charAt(i)) >= 0)
            {
                last = 0;
            }
        }
        
        // If still short then pad with zeroes
        while (soundex.length() < 4)
            soundex += '0';
        
        return soundex;
	}
}
