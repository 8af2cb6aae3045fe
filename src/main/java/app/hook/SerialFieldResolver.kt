/*
 * Uses reflection to locate members of classes in a host app's class loader. findConstructor picks
 * the one declared constructor matching a fixed parameter layout. isPromotionText checks a label
 * and a type string against fixed phrases. resolveSerialFieldNames runs a serializer for a class
 * whose serial name ends in UgcScrollBarV2 against proxy decoders, then maps the header, title and
 * schema keys to the String fields that received each key's probe value.
 */
package app.hook

import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy

object SerialFieldResolver {
    val requiredKeys = listOf("header", "title", "schema")

    // Picks the constructor whose parameter layout matches the expected 12- or 14-argument form.
    fun findConstructor(type: Class<*>): Constructor<*>? {
        // Only index 3 and index 4 are required to be non-primitive. In the 14-argument form,
        // indexes 10 and 13 are unchecked. In the 12-argument form, indexes 8 and 11 are
        // unchecked. singleOrNull returns null when no constructor matches, and also when several
        // do.
        return type.declaredConstructors.filter { constructor ->
            val parameters = constructor.parameterTypes.map { it.name }
            (parameters.size == 12 || parameters.size == 14) &&
                parameters.take(3) == listOf(
                    "com.dragon.community.base.sdk.load.KmpCSSLoadStatus",
                    "com.dragon.community.base.sdk.load.KmpCSSLoadStatus",
                    "boolean",
                ) &&
                !constructor.parameterTypes[3].isPrimitive &&
                !constructor.parameterTypes[4].isPrimitive &&
                if (parameters.size == 14) {
                    // In this form, index 6 must have the same type as index 4, and a List sits
                    // between them.
                    parameters[5] == "java.util.List" &&
                        parameters[4] == parameters[6] &&
                        parameters[7] == "long" &&
                        parameters[8] == "boolean" &&
                        parameters[9] == "boolean" &&
                        parameters[11] == "boolean" &&
                        parameters[12] == "boolean"
                } else {
                    parameters[5] == "long" &&
                        parameters[6] == "boolean" &&
                        parameters[7] == "boolean" &&
                        parameters[9] == "boolean" &&
                        parameters[10] == "boolean"
                }
        }.singleOrNull()
    }

    fun isPromotionText(value: String?, type: String?): Boolean {
        // Null inputs become empty strings. The value is compared exactly against four labels,
        // while the type only needs to contain the listed phrases.
        val textType = value?.trim().orEmpty()
        val typeText = type?.trim().orEmpty()
        return textType == "活动" ||
            textType == "广告" ||
            textType == "福利" ||
            textType == "任务" ||
            (typeText.contains("来评论区聊两句") && (typeText.contains("奖励") || typeText.contains("解锁"))) ||
            typeText.contains("解锁千元奖励")
    }

    /**
     * Any reflection failure, including a single() with no match or a failed cast, becomes null
     * through getOrNull.
     */
    fun resolveSerialFieldNames(serialClass: Class<*>): List<Field>? = runCatching {
        val classLoader = serialClass.classLoader
        // The classes are looked up without initialization, in the serial class's own loader, so
        // the proxies implement the interfaces that the serializer sees.
        val descriptorClass = Class.forName("kotlinx.serialization.descriptors.SerialDescriptor", false, classLoader)
        val decoderClass = Class.forName("kotlinx.serialization.encoding.Decoder", false, classLoader)
        val compositeDecoderClass = Class.forName("kotlinx.serialization.encoding.CompositeDecoder", false, classLoader)
        // The serializer must be the one nested class that exposes deserialize(Decoder).
        val serializer = serialClass.declaredClasses
            .filter { nested ->
                nested.methods.any { method ->
                    method.name == "deserialize" &&
                        method.parameterTypes.contentEquals(arrayOf(decoderClass))
                }
            }
            .singleOrNull() ?: return@runCatching null
        // The serializer instance is read from its one static field whose type is the serializer
        // itself.
        val companion = serializer.declaredFields
            .filter { field ->
                Modifier.isStatic(field.modifiers) &&
                    field.type == serializer
            }
            .singleOrNull()
            ?.apply { isAccessible = true }
            ?.get(null) ?: return@runCatching null
        val descriptor = serializer.getMethod("getDescriptor").invoke(companion)
        val serialName = descriptorClass.getMethod("getSerialName").invoke(descriptor) as? String
            ?: return@runCatching null
        if (!serialName.endsWith(".UgcScrollBarV2")) {
            return@runCatching null
        }
        // The element count and the element names give the key order that is passed to
        // SettingsProxyHandler.
        val descriptorSize = descriptorClass.getMethod("getElementsCount").invoke(descriptor) as Int
        val getElementName = descriptorClass.getMethod(
            "getElementName",
            Int::class.javaPrimitiveType,
        )
        val descriptorNames = (0 until descriptorSize).map { index ->
            getElementName.invoke(descriptor, index) as String
        }
        // Every required key must appear exactly once in the descriptor.
        if (requiredKeys.any { key -> descriptorNames.count { it == key } != 1 }) {
            return@runCatching null
        }
        // Each key gets a distinct probe; for example, title maps to
        // __samplemod_comment_promo_title_probe__.
        val probeValues = requiredKeys.associateWith { key ->
            "__samplemod_comment_promo_${key}_probe__"
        }
        // Deserialize through proxy decoders that feed the probe strings, then see which fields received them.
        val compositeDecoder = Proxy.newProxyInstance(
            classLoader,
            arrayOf(compositeDecoderClass),
            SettingsProxyHandler(probeValues, descriptorNames),
        )
        val decoder = Proxy.newProxyInstance(
            classLoader,
            arrayOf(decoderClass),
            ProxyHandler(0, compositeDecoder),
        )
        val deserialize = serializer.methods.single { method ->
            method.name == "deserialize" &&
                method.parameterTypes.contentEquals(arrayOf(decoderClass))
        }
        val event = deserialize.invoke(companion, decoder) ?: return@runCatching null
        if (!serialClass.isInstance(event)) {
            return@runCatching null
        }
        // Only non-static String fields can be candidates to hold a probe.
        val serializedFields = serialClass.declaredFields.filter { field ->
            !Modifier.isStatic(field.modifiers) &&
                field.type == String::class.java
        }
        // The result follows the order of requiredKeys: header, title, schema. A key whose probe
        // appears in zero fields, or in more than one, makes single() throw, so the result is
        // null.
        val fields = requiredKeys.map { key ->
            val value = probeValues[key]
            serializedFields.single { field ->
                field.isAccessible = true
                field.get(event) == value
            }
        }
        // The result must hold three distinct fields; otherwise null is returned.
        return@runCatching if (fields.toSet().size == requiredKeys.size) fields else null
    }.getOrNull()

}
