/*
 * Supplies implicit SqlType instances that bind and read PostgreSQL uuid and json columns through
 * JDBC. Both report Types.OTHER, and reads turn SQL NULL into None.
 */
package com.telrenor.sql.v1

import java.sql.{PreparedStatement, ResultSet, Types}
import java.util.UUID

import org.postgresql.util.{PGobject, PSQLException, PSQLState}

import com.telrenor.json.v3.ast.JValue
import com.telrenor.json.v3.io.{CompactJsonWriter, JsonReaderException, JsonReader}

package object postgresql {
  /**
   * Returning Nothing lets this throw stand in any match or catch branch, whatever that branch's
   * type.
   */
  private def failConvert(targetType: String): Nothing =
    throw new PSQLException("Cannot convert value to " + targetType, PSQLState.DATA_TYPE_MISMATCH)

  implicit object UUIDSqlType extends SqlType[UUID] {
    def set(stmt: PreparedStatement, idx: Int, value: UUID): Unit =
      stmt.setObject(idx, value)

    def getNullable(rs: ResultSet, field: Int): Option[UUID] =
      // A null from getObject gives None; a non-null value that is not a UUID, such as a String,
      // fails rather than being parsed.
      Option(rs.getObject(field)).map(convert)

    def getNullable(rs: ResultSet, field: String): Option[UUID] =
      Option(rs.getObject(field)).map(convert)

    def jdbcType = Types.OTHER

    private def convert(value: Any): UUID = value match {
      case u: UUID => u
      case _ => failConvert("uuid")
    }
  }

  implicit object JValueV3SqlType extends SqlType[JValue] {
    def set(stmt: PreparedStatement, idx: Int, value: JValue) {
      val obj = new PGobject
      // Tagging the PGobject as json makes the driver send the parameter with the json type
      // instead of as plain text.
      obj.setType("json")
      obj.setValue(CompactJsonWriter.toString(value))
      stmt.setObject(idx, obj)
    }

    def getNullable(rs: ResultSet, field: Int): Option[JValue] =
      // Malformed JSON text surfaces as a PSQLException, like the uuid case, rather than as a
      // JsonReaderException.
      Option(rs.getString(field)).map(convert)

    def getNullable(rs: ResultSet, field: String): Option[JValue] =
      Option(rs.getString(field)).map(convert)

    def jdbcType = Types.OTHER

    private def convert(jsonText: String): JValue =
      try {
        JsonReader.fromString(jsonText)
      } catch {
        case _: JsonReaderException => failConvert("json")
      }
  }
}
