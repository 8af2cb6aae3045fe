/*
 * Stand-in for kotlinx.serialization's Decoder as the host ships it: only what the host's
 * generated serializers call on it.
 */
package kotlinx.serialization.encoding;

import kotlinx.serialization.descriptors.SerialDescriptor;

public interface Decoder {
    CompositeDecoder beginStructure(SerialDescriptor descriptor);
}
