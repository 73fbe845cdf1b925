/*
 * Runs the driver end to end through DriverManager against the local HTTP server of
 * ActiveCampaignApiStandIn, seeded from stubs/seed.json. Each test starts a fresh server and
 * connection, so writes made in one test never reach another. Helpers turn queries into "|"-joined
 * row text, run updates, and capture error messages. Together the tests cover request and
 * driver-side filtering, child tables, refusals, custom fields, list views, inserts, updates,
 * deletes, upserts, the metadata cache, procedures and select-list functions.
 */
package cdata.jdbc.activecampaign;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.ActiveCampaignApiStandIn;

/** The jobs of the driver, through DriverManager against the API stand-in. */
class DriverTest {

  private ActiveCampaignApiStandIn api;
  private Connection connection;

  @BeforeEach
  void start() throws Exception {
    // Port 0 takes a free port, and requests must carry the key "k".
    api = ActiveCampaignApiStandIn.start(0, "k", Paths.get("stubs/seed.json"));
    connection = connect("k");
  }

  @AfterEach
  void stop() throws Exception {
    // Closes the connection before the server stops.
    connection.close();
    api.stop();
  }

  /**
   * The URL carries APIKey=key while info says "wrong"; connect("k") works and connect("wrong")
   * gets HTTP 403, so the URL value wins.
   */
  private Connection connect(String key) throws SQLException {
    Properties info = new Properties();
    info.setProperty("apikey", "wrong");
    return DriverManager.getConnection("jdbc:activecampaign:URL=http://127.0.0.1:" + api.getPort() + ";APIKey=" + key, info);
  }

  /** The rows of a query, each as its columns' text joined by "|". */
  private List<String> rows(String sql) throws SQLException {
    List<String> rows = new ArrayList<String>();
    try (Statement statement = connection.createStatement(); ResultSet result = statement.executeQuery(sql)) {
      while (result.next()) {
        StringBuilder row = new StringBuilder();
        for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
          // A SQL NULL becomes "null" through StringBuilder.append, as in "1|Green|null".
          row.append(i > 1 ? "|" : "").append(result.getString(i));
        }
        rows.add(row.toString());
      }
    }
    return rows;
  }

  private int update(String sql) throws SQLException {
    try (Statement statement = connection.createStatement()) {
      return statement.executeUpdate(sql);
    }
  }

  private String error(String sql) {
    // Uses execute so that the helper serves SELECT, INSERT and EXEC alike.
    return assertThrows(SQLException.class, () -> connection.createStatement().execute(sql)).getMessage();
  }

  @Test
  void queriesWithRequestFiltersAndDriverAppliedCriteria() throws Exception {
    Statement statement = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    assertInstanceOf(ActiveCampaignStatement.class, statement);
    ResultSet result = statement.executeQuery("SELECT Id, Email, Cdate FROM Contacts WHERE Email = 'ada@example.com'");
    // Cdate is typed as TIMESTAMP, and the seeded date is read as the UTC instant
    // 2024-01-10T14:00Z.
    assertEquals(Types.TIMESTAMP, result.getMetaData().getColumnType(3));
    assertTrue(result.next());
    assertEquals(1, result.getInt("Id"));
    assertEquals(Timestamp.from(java.time.Instant.parse("2024-01-10T14:00:00Z")), result.getTimestamp("Cdate"));

    // FirstName cannot be sent as a filter, so the driver filters the fetched rows itself.
    assertEquals(List.of("2|Alan"), rows("SELECT Id, FirstName FROM Contacts WHERE FirstName = 'Alan'"));
    assertEquals(List.of("2", "3"), rows("SELECT Id FROM Contacts WHERE Sentcnt < 8 AND Phone >= '555-0102'"));
    assertEquals(List.of("1|London"), rows("SELECT Id, City FROM Addresses WHERE Id = '1'"));
    assertEquals(List.of("1|Admin"), rows("SELECT Id, FirstName FROM Users"));
  }

  @Test
  void childTablesByTheirParentOrForEachContact() throws Exception {
    // Goes through deals/1/dealActivities; for deals the server matches children on d_id, per its
    // OWNERS map.
    assertEquals(List.of("1|1", "2|1"), rows("SELECT Id, DealId FROM DealActivities WHERE DealId = '1'"));
    // Without a ContactId, the rows come in contact order 1, 2, 3.
    assertEquals(List.of("1|1|1", "2|2|2", "3|3|1"), rows("SELECT Id, ContactId, Tag FROM ContactTags"));
    assertEquals(List.of("3|3"), rows("SELECT Id, ContactId FROM ContactTags WHERE ContactId = '3'"));
  }

  @Test
  void unknownTablesAndWrongKeysAreRefused() throws Exception {
    assertEquals("The table or procedure Nope does not exist.", error("SELECT * FROM Nope"));
    assertTrue(error("SELECT Nope FROM Tags").contains("The column Nope does not exist in Tags."));
    try (Connection wrong = connect("wrong")) {
      SQLException error = assertThrows(SQLException.class,
          () -> wrong.createStatement().executeQuery("SELECT * FROM Tags"));
      assertTrue(error.getMessage().contains("HTTP 403"), error.getMessage());
      // sys_connect makes a real request, so it fails with the wrong key and returns no rows with
      // the right one.
      assertThrows(SQLException.class, () -> wrong.createStatement().executeQuery("SELECT * FROM sys_connect"));
    }
    assertEquals(List.of(), rows("SELECT * FROM sys_connect"));
  }

  @Test
  void mainResourcesCarryTheirCustomFields() throws Exception {
    // Contact 1 has no Interests value (null), and contact 2's multi value shows in its joined
    // ||Chess||Running|| form.
    assertEquals(List.of("1|Green|null", "2|null|||Chess||Running||"),
        rows("SELECT Id, [Favorite Color], Interests FROM Contacts WHERE Id IN ('1', '2')"));
    // Keeps only the Id row and the two custom field rows: custom fields are not keys and are
    // typed as string.
    assertEquals(List.of("Id|true|string", "Source|false|string", "Products|false|string"),
        rows("SELECT ColumnName, IsKey, SystemDataType FROM sys_tablecolumns WHERE TableName = 'Deals'").stream()
            .filter(row -> row.startsWith("Id|") || row.matches("(Source|Products)\\|.*")).toList());
    assertEquals(List.of("Tags", "Users"),
        rows("SELECT TableName FROM sys_tablecolumns WHERE TableName IN ('Tags', 'Users')").stream().distinct().toList());
  }

  @Test
  void listsAreViewsOfTheirOwnMembers() throws Exception {
    // Brackets quote a list name that contains a space; the view holds only that list's members.
    assertEquals(List.of("3|grace@example.com"), rows("SELECT Id, Email FROM [VIP Customers]"));
    assertEquals(List.of("1", "2"), rows("SELECT Id FROM sys_data WHERE Table = 'Newsletter'"));
    assertEquals("The input Table is required.", error("SELECT * FROM sys_data"));
    List<String> tables = rows("SELECT TableName, TableType# FROM sys_tables");
    assertEquals(24, tables.size());
    // 24 tables in all, with the two list views last, at indices 22 and 23.
    assertEquals(List.of("Newsletter|VIEW", "VIP Customers|VIEW"), tables.subList(22, 24));
  }

  @Test
  void insertChecksRequiredColumnsAndWritesCustomFields() throws Exception {
    // One missing column gives the singular message "Column [...] is required".
    assertEquals("Column [ContactId] is required", error("INSERT INTO AccountContacts (AccountId) VALUES ('1')"));
    assertEquals("The Users table does not support INSERT.", error("INSERT INTO Users (Email) VALUES ('x')"));
    // A two-row VALUES counts as 2 updated rows.
    assertEquals(2, update("INSERT INTO DealStages (Title, GroupId) VALUES ('a', '1'), ('c', '1')"));
    assertEquals(List.of("c|1"), rows("SELECT Title, GroupId FROM DealStages WHERE Title = 'c'"));

    assertEquals(1, update("INSERT INTO Contacts (Email, FirstName, [Favorite Color]) VALUES ('kat@example.com', 'Kat', 'Blue')"));
    String id = rows("SELECT Id FROM Contacts WHERE Email = 'kat@example.com'").get(0);
    // The custom column value lands in ContactCustomFieldData under field 1.
    assertEquals(List.of(id + "|1|Blue"), rows("SELECT ContactId, FieldId, FieldValue FROM ContactCustomFieldData WHERE ContactId = '" + id + "'"));
  }

  @Test
  void updateAndDeleteByKeyOrBySelectingFirst() throws Exception {
    assertEquals(1, update("UPDATE Contacts SET FirstName = 'Augusta' WHERE Id = '1'"));
    assertEquals(List.of("Augusta"), rows("SELECT FirstName FROM Contacts WHERE Id = '1'"));

    // Value is not a key, so the driver selects the matching deals first and updates each one; two
    // deals match.
    assertEquals(2, update("UPDATE Deals SET Status = '1' WHERE Value > 1000"));
    assertEquals(List.of("1|1", "2|1"), rows("SELECT Id, Status FROM Deals"));

    assertEquals(2, update("DELETE FROM DealStages WHERE Id IN ('1', '2')"));
    assertEquals(List.of("3"), rows("SELECT Id FROM DealStages"));
  }

  @Test
  void upsertUpdatesByIdOrInsertsAndOnlyForContacts() throws Exception {
    // An Id in the values makes UPSERT update contact 2 rather than insert.
    assertEquals(1, update("UPSERT INTO Contacts (Id, FirstName) VALUES ('2', 'Alan M.')"));
    assertEquals(List.of("2|Alan M."), rows("SELECT Id, FirstName FROM Contacts WHERE Id = '2'"));
    assertEquals(1, update("UPSERT INTO Contacts (Email) VALUES ('new@example.com')"));
    assertEquals(List.of("new@example.com"), rows("SELECT Email FROM Contacts WHERE Email = 'new@example.com'"));
    // Three seeded contacts plus the one new email make 4, which shows the first UPSERT did not
    // insert.
    assertEquals(4, rows("SELECT Id FROM Contacts").size());
    assertEquals("This operation is not supported for the Tasks table", error("UPSERT INTO Tasks (Title) VALUES ('x')"));
  }

  @Test
  void customFieldDataIsCheckedAgainstTheMainResource() throws Exception {
    // Field 99 is unknown, so the insert is refused before any write.
    assertEquals("The id of the custom field is required.",
        error("INSERT INTO ContactCustomFieldData (ContactId, FieldId, FieldValue) VALUES ('3', '99', 'x')"));
    assertEquals(1, update("INSERT INTO ContactCustomFieldData (ContactId, FieldId, FieldValue) VALUES ('3', '1', 'Red')"));
    // Contact 1 already had field 1 ("Green"), so the new row for contact 3 makes two.
    assertEquals(List.of("1", "3"), rows("SELECT ContactId FROM ContactCustomFieldData WHERE FieldId = '1'"));
    // The write is addressed by the ContactId and FieldId pair, and the change shows through the
    // Contacts column.
    assertEquals(1, update("UPDATE ContactCustomFieldData SET FieldValue = 'Teal' WHERE ContactId = '3' AND FieldId = '1'"));
    assertEquals(List.of("Teal"), rows("SELECT [Favorite Color] FROM Contacts WHERE Id = '3'"));

    assertEquals(1, update("INSERT INTO DealCustomFieldData (DealId, CustomFieldId, FieldValue) VALUES ('2', '2', 'Bombe,Colossus')"));
    // The comma text is written to the multi field Products and read back as a JSON array.
    assertEquals(List.of("[\"Bombe\",\"Colossus\"]"), rows("SELECT Products FROM Deals WHERE Id = '2'"));
  }

  @Test
  void clearingTheMetadataCacheShowsNewCustomFields() throws Exception {
    String columns = "SELECT ColumnName FROM sys_tablecolumns WHERE TableName = 'Contacts'";
    assertTrue(!rows(columns).contains("Shoe Size"));
    // Adds a field straight on the server with the right Api-Token; a new record answers 201.
    HttpResponse<String> added = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
        URI.create("http://127.0.0.1:" + api.getPort() + "/api/3/fields")).header("Api-Token", "k")
        .POST(HttpRequest.BodyPublishers.ofString("{\"field\":{\"title\":\"Shoe Size\",\"type\":\"text\"}}")).build(),
        HttpResponse.BodyHandlers.ofString());
    assertEquals(201, added.statusCode());
    // The metadata is still cached, so the new column stays hidden until the cache is cleared.
    assertTrue(!rows(columns).contains("Shoe Size"));

    Statement statement = connection.createStatement();
    // execute returns true because the procedure yields a result set.
    assertTrue(statement.execute("EXEC SYS_CLEARMETADATACACHE Name = 'Contacts'"));
    assertInstanceOf(ActiveCampaignSPResultSet.class, statement.getResultSet());
    assertTrue(rows(columns).contains("Shoe Size"));
  }

  @Test
  void proceduresCheckTheirInputsAndLicencesAreRefused() throws Exception {
    assertEquals("The input ProductKey is required.", error("EXEC SYS_ACTIVATELICENSE FileLocation = 'a.lic'"));
    assertEquals("The licensing service refused the SYS_ACTIVATELICENSE request.",
        error("EXEC SYS_ACTIVATELICENSE ProductKey = 'x', FileLocation = 'a.lic'"));
    // An unknown CacheType is refused; only the start of the message is checked.
    assertTrue(error("EXEC SYS_CLEARMETADATACACHE CacheType = 'Bad'").startsWith("The input CacheType must be one of"));
    assertEquals("The procedure Contacts does not exist.", error("EXEC Contacts"));
  }

  @Test
  void functionsInTheSelectList() throws Exception {
    assertEquals(List.of("Ada|L142|ad*********.com", "Alan|T652|al**********.com", "Grace|H160|gr***********.com"),
        rows("SELECT FirstName, SOUNDEX(LastName), MASK(Email, '*', 2, 4) FROM Contacts"));
    ResultSet average = connection.createStatement().executeQuery("SELECT AVG(Sentcnt) AS mean FROM Contacts");
    assertTrue(average.next());
    // BigDecimal equality is scale-sensitive, so the average must come back as exactly 4, not 4.0.
    assertEquals(new java.math.BigDecimal("4"), average.getObject("mean"));
  }
}
