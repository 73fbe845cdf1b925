package cdata.jdbc.activecampaign;

import EvteVan.ConnectionBase;
import EvteVan.ResultSetBase;
import EvteVan.SchemaProperties;

import java.sql.ResultSet;
import java.sql.SQLException;

/** The ActiveCampaignSPResultSet implements ResultSet for stored procedures. */
public class ActiveCampaignSPResultSet extends ResultSetBase implements ResultSet {

  /**
   * Package-private: only code in this package creates it; all ResultSet behavior is inherited
   * from ResultSetBase.
   */
  ActiveCampaignSPResultSet(ConnectionBase connection, SchemaProperties schemaProperties) throws SQLException {
    super(connection, schemaProperties);
  }

}
