// Stand-in for the maker's json v3 library, which no registry serves: only the members this
// project calls, handing the parsing and compact writing on to Jackson.
package com.telrenor.json.v3

import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.{DeserializationFeature, JsonNode, ObjectMapper}

package ast {
  case class JValue(node: JsonNode)
}

package io {
  class JsonReaderException(cause: Throwable) extends Exception(cause)

  object JsonReader {
    private val mapper = new ObjectMapper().enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS)

    def fromString(text: String): ast.JValue =
      try ast.JValue(mapper.readValue(text, classOf[JsonNode]))
      catch { case e: JsonProcessingException => throw new JsonReaderException(e) }
  }

  object CompactJsonWriter {
    def toString(value: ast.JValue): String = value.node.toString
  }
}
