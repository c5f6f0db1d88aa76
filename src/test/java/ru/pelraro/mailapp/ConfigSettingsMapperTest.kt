/*
 * Checks that ConfigSettingsMapper.writeConfigDifference fills a settings tree from two
 * configurations. Each field's value is taken from the previous configuration, while its defined
 * flag follows whether the next configuration has that key. The tree's shape comes from the
 * settings_tree.json resource, which tree turns into nested strict objects and typed leaf fields.
 * The test then walks the tree field by field.
 */
package ru.pelraro.mailapp

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.pelraro.flexsettings.field.BooleanField
import ru.pelraro.flexsettings.field.Field
import ru.pelraro.flexsettings.field.FreeObjectField
import ru.pelraro.flexsettings.field.IntField
import ru.pelraro.flexsettings.field.LongField
import ru.pelraro.flexsettings.field.StrictObjectField
import ru.pelraro.flexsettings.field.StringField

@RunWith(RobolectricTestRunner::class)
class ConfigSettingsMapperTest {

    /** Builds the settings tree from its shape: {"key": "boolean"|"string"|"int"|"long"|"free"|{...}}. */
    private fun tree(shape: JSONObject): StrictObjectField = StrictObjectField(
        shape.keys().asSequence().associateWith { key ->
            when (val kind = shape.get(key)) {
                is JSONObject -> tree(kind)
                "boolean" -> BooleanField()
                "string" -> StringField()
                "int" -> IntField()
                "long" -> LongField()
                else -> FreeObjectField()
            } as Field
        })

    @Test
    fun writesValuesFromPreviousAndDefinedFlagsFromNext() {
        val shape = JSONObject(javaClass.getResource("settings_tree.json")!!.readText())
        val segments = tree(shape)
        val previous = DTOConfiguration(JSONObject("""{"segment":"a","segments":{"s1":"v1"},
            "config":{"dark_theme":{"dark_theme_enabled":false,"default_state":"dark"},
            "trusted_urls":{"u":"https://x"},"ok_http_ping_interval":15,
            "payment_center":{"fines_limit":9}}}"""))
        val next = DTOConfiguration(JSONObject("""{"segments":{},
            "config":{"dark_theme":{"dark_theme_enabled":true},"payment_center":{}}}"""))

        ConfigSettingsMapper.writeConfigDifference(segments, previous, next)

        assertEquals("a", segments.getField("segment").asString().value)
        // segment is absent from next, so it keeps the previous value but stays undefined.
        assertFalse(segments.getField("segment").isDefined)
        val segmentsMap = segments.getField("segments").asFreeObject()
        assertEquals("v1", segmentsMap.getField("s1").asString().value)
        // segments is present in next even though it is empty, and the child copied from previous
        // into this free object is then defined too.
        assertTrue(segmentsMap.getField("s1").isDefined)
        val config = segments.getField("config").asStrictObject()
        assertTrue(config.isDefined)
        val darkTheme = config.getField("dark_theme").asStrictObject()
        assertFalse(darkTheme.getField("dark_theme_enabled").asBoolean().value)
        assertTrue(darkTheme.getField("dark_theme_enabled").isDefined)
        assertEquals("dark", darkTheme.getField("default_state").asString().value)
        // default_state has a value only in previous, so it is undefined even though its parent is
        // defined.
        assertFalse(darkTheme.getField("default_state").isDefined)
        assertEquals(15L, config.getField("ok_http_ping_interval").asLong().value)
        assertEquals(9, config.getField("payment_center").asStrictObject().getField("fines_limit").asInt().value)
        // An empty payment_center object in next is enough to mark it defined, while fines_limit
        // keeps 9 from previous.
        assertTrue(config.getField("payment_center").isDefined)
        // trusted_urls is undefined in next, and so are the children copied from previous.
        val trusted = config.getField("trusted_urls").asFreeObject()
        assertEquals("https://x", trusted.getField("u").asString().value)
        assertFalse(trusted.getField("u").isDefined)
        // A free object holds only the keys copied from previous, so any other key reads as null.
        assertNull(trusted.getField("other"))
    }
}
