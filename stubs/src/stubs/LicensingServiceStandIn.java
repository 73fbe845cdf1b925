package stubs;

import java.sql.SQLException;
import java.util.Map;

/**
 * Stand-in for the licensing service, which cannot be reached here: it always refuses, makes no
 * key and installs nothing.
 */
public class LicensingServiceStandIn
{
    /**
     * Asks the licensing service to activate or install a licence; always refused.
     *
     * @param procedure the procedure that asks, such as SYS_ACTIVATELICENSE
     * @param inputs the procedure's inputs
     * @throws SQLException always: the request is refused
     */
    public static void install(String procedure, Map<String, String> inputs) throws SQLException
    {
        throw new SQLException("The licensing service refused the " + procedure + " request.");
    }
}
