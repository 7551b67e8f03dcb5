/*
 * Round-trips values through a PostgreSQL select, checking each SqlType instance's column type
 * name, reads by index and by name, and null handling.
 */
package com.telrenor.sql.v1.postgresql

import java.sql.DriverManager
import java.util.UUID

import org.junit.Assert._
import org.junit.Test
import org.postgresql.util.PSQLException

import com.telrenor.json.v3.io.JsonReader
import com.telrenor.sql.v1.SqlType

class SqlTypesTest {
  private val conn =
    // The PGURL environment variable overrides the default local database URL.
    DriverManager.getConnection(sys.env.getOrElse("PGURL", "jdbc:postgresql://localhost/test?user=postgres"))

  private def check[T](value: T, typeName: String)(implicit t: SqlType[T]): Unit = {
    val stmt = conn.prepareStatement("select ? as v, ? as n, ? as w")
    t.set(stmt, 1, value)
    stmt.setNull(2, t.jdbcType)
    stmt.setString(3, "{")
    val rs = stmt.executeQuery()
    rs.next()
    assertEquals(typeName, rs.getMetaData.getColumnTypeName(1))
    assertEquals(Some(value), t.getNullable(rs, 1))
    assertEquals(Some(value), t.getNullable(rs, "v"))
    // Column 2 was bound null with jdbcType, so reading it must give None.
    assertEquals(None, t.getNullable(rs, 2))
    // Reading the text column must throw PSQLException with SQLState 42821.
    try { t.getNullable(rs, "w"); fail() }
    catch { case e: PSQLException => assertEquals("42821", e.getSQLState) }
  }

  @Test def uuid(): Unit = check(UUID.randomUUID, "uuid")

  @Test def json(): Unit = check(JsonReader.fromString("""{"a":[1,null]}"""), "json")
}
