/*
 * Implements a MASK scalar function returning VARCHAR: it takes text and a single mask character,
 * plus optional counts of leading and trailing characters to keep visible. Null or empty text or
 * mask gives null, and the middle part is replaced one for one by the mask character.
 */
package EvteVan;

import java.sql.Types;

public class MaskFunction extends ScalarFunction {
    
    public MaskFunction()
    {
        super("MASK", Types.VARCHAR, 2, 4);
    }
    
    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception
    {
        checkArguments(args);
        
        if(isNull(args[0]) || isNull(args[1])) {
            return null;
        }
        
        String text = converter.asString(args[0], null);
        
        if(TextUtil.isEmpty(text)){
            return null;
        }
        
        String maskCharacter = converter.asString(args[1], null);
        
        if(TextUtil.isEmpty(maskCharacter)){
            return null;
        }
        
        // A single-character mask keeps the result the same length as the input.
        if(maskCharacter.length() > 1)
        {
            throw FunctionErrors
                    .createError("Function", FunctionErrors
                            .localize("The value for mask_character must be a single character"),
                            new Object[]{});
        }
        
        int start = 0;
        if( args.length > 2 ){
            start = converter.asInt(args[2], 0);
            
            if(start < 0)
            {
                throw FunctionErrors
                        .createError("Function", FunctionErrors
                                .format( "You must provide a positive number for {0} index.", new Object[] {"start"}),
                                new Object[] {});
            }
        }
        
        int end = 0;
        if( args.length > 3 ){
            end = converter.asInt(args[3], 0);
            
            if(end < 0)
            {
                throw FunctionErrors
                        .createError("Function", FunctionErrors
                                .format( "You must provide a positive number for {0} index.", new Object[] {"end"}),
                                new Object[] {});
            }
        }
        
        // Example: with text "123456789", start 2 and end 3, maskLength is 4 and the result is
        // "12****789". When start plus end covers the whole text, maskLength is below 1 and the
        // text comes back unmasked.
        int maskLength = text.length() - end - start;
        
        if(maskLength < 1) {
            return text;
        }
        
        // start is within the text here, because maskLength of at least 1 means start + end is
        // below the length.
        StringBuilder builder = new StringBuilder(text.substring(0, start));
        
        for(int i = 0; i < maskLength; i++)
        {
            builder.append(maskCharacter);
        }
        
        if(end > 0)
        {
            builder.append(text.substring(text.length() - end));
        }
        
        return builder.toString();
    }
}
