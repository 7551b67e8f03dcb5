/*
 * Typeclass that binds T to statement parameters and reads nullable T columns back.
 */
package com.telrenor.sql.v1

import java.sql.{PreparedStatement, ResultSet}

trait SqlType[T] {
  def set(stmt: PreparedStatement, idx: Int, value: T): Unit
  def getNullable(rs: ResultSet, field: Int): Option[T]
  def getNullable(rs: ResultSet, field: String): Option[T]
  def jdbcType: Int
}
