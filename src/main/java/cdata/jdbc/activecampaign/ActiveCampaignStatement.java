package cdata.jdbc.activecampaign;

import EvteVan.SchemaProperties;
import EvteVan.StatementBase;

import java.sql.SQLException;
import java.sql.Statement;

/** The ActiveCampaignStatement executes simple static SQL statements. */
public class ActiveCampaignStatement extends StatementBase implements Statement {

  /**
   * Initializes a new instance of the Statement class.
   * @param schemaProperties The schema properties.
   * @param resultSetType The result set type.
   * @param resultSetConcurreny The result set concurrency.
   * @param resultSetHoldability The result set holdability.
   * @throws SQLException Thrown if an error occurs during the process.
   */
  public ActiveCampaignStatement(SchemaProperties schemaProperties, int resultSetType, int resultSetConcurreny, int resultSetHoldability) throws SQLException {
    // Type, concurrency and holdability are not checked here, so invalid values reach
    // StatementBase as given.
    super(schemaProperties, Statement.NO_GENERATED_KEYS, resultSetType, resultSetConcurreny, resultSetHoldability);
  }


}
