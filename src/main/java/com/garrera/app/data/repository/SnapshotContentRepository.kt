package com.garrera.app.data.repository

import android.util.JsonReader
import android.util.JsonToken

private fun JsonReader.nextStringOrDefault(default: String): String =
    if (peek() == JsonToken.NULL) {
        nextNull()
        default
    } else {
        // Skipping the unreadable value moves the reader past it, so the next name or value still
        // lines up.
        runCatching { nextString() }.getOrElse {
            skipValue()
            default
        }
    }

private fun JsonReader.nextStringOrNull(): String? =
    if (peek() == JsonToken.NULL) {
        nextNull()
        null
    } else {
        runCatching { nextString() }.getOrElse {
            skipValue()
            null
        }
    }

private fun JsonReader.nextIntOrNull(): Int? =
    if (peek() == JsonToken.NULL) {
        nextNull()
        null
    } else {
        runCatching { nextInt() }.getOrElse {
            // A value nextInt rejects is tried again as text; anything still unparseable becomes
            // null.
            runCatching { nextString().toIntOrNull() }.getOrElse {
                skipValue()
                null
            }
        }
    }

private fun JsonReader.nextStringArray(): List<String> =
    if (peek() == JsonToken.NULL) {
        nextNull()
        emptyList()
    } else {
        buildList {
            beginArray()
            while (hasNext()) {
                // Null, unreadable and blank entries are dropped, so ["a", "", null] gives ["a"].
                nextStringOrNull()?.takeIf { it.isNotBlank() }?.let(::add)
            }
            endArray()
        }
    }
