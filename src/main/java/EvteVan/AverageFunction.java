/*
 * Averages column values as decimals: unparsable values count as zero, and the sum is divided by
 * the count and returned as formatted text.
 */
package EvteVan;

import java.math.BigDecimal;
import java.math.MathContext;

public class AverageFunction implements ColumnAggregate {

    @Override
    public String average(String[] columnValues, String[] parameters) throws ConnectorException
    {
        BigDecimal average = BigDecimal.ZERO;
        
        for (int i = 0; i < columnValues.length ; i++)
        {
            average = average.add(TextUtil.toBigDecimal(columnValues[i], BigDecimal.ZERO));
        }
        
        // DECIMAL128 bounds the quotient to 34 digits, so 1/3 rounds instead of throwing. An empty
        // array gives a zero divisor, which divide rejects.
        return TextUtil.formatDecimal(average.divide(BigDecimal.valueOf(columnValues.length), MathContext.DECIMAL128));
    }
}
