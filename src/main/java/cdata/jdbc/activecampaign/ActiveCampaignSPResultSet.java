package cdata.jdbc.activecampaign;

import EvteVan.dib;
import EvteVan.pfc;
import EvteVan.xfc;

import java.sql.ResultSet;
import java.sql.SQLException;

/** The ActiveCampaignSPResultSet implements ResultSet for stored procedures. */
public class ActiveCampaignSPResultSet extends xfc implements ResultSet {

  /**
   * Package-private: only code in this package creates it; all ResultSet behavior is inherited
   * from xfc.
   */
  ActiveCampaignSPResultSet(dib connection, pfc schemaProperties) throws SQLException {
    super(connection, schemaProperties);
  }

}
