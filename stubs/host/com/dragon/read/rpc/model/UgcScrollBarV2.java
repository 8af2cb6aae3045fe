/*
 * Stand-in for the host's comment-area scroll bar model (com.phoenix.read): its header, title and
 * schema, and its generated serializer, through which the module tells the fields apart.
 */
package com.dragon.read.rpc.model;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

public final class UgcScrollBarV2 {
    public final String header;
    public final String title;
    public final String schema;

    public UgcScrollBarV2(String header, String title, String schema) {
        this.header = header;
        this.title = title;
        this.schema = schema;
    }

    /**
     * Implements no KSerializer here, unlike the plugin's generated $serializer.
     */
    public static final class $serializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final String[] NAMES = {"header", "title", "schema"};
        private static final PluginGeneratedSerialDescriptor DESCRIPTOR = new PluginGeneratedSerialDescriptor("com.dragon.read.rpc.model.UgcScrollBarV2", null, NAMES.length);

        static {
            for (String name : NAMES) {
                DESCRIPTOR.addElement(name, false);
            }
        }

        public SerialDescriptor getDescriptor() {
            return DESCRIPTOR;
        }

        public UgcScrollBarV2 deserialize(Decoder decoder) {
            CompositeDecoder input = decoder.beginStructure(DESCRIPTOR);
            String[] values = new String[NAMES.length];
            for (int index = input.decodeElementIndex(DESCRIPTOR); index != -1; index = input.decodeElementIndex(DESCRIPTOR)) {
                values[index] = input.decodeStringElement(DESCRIPTOR, index);
            }
            input.endStructure(DESCRIPTOR);
            // Absent fields stay null here, while generated code throws MissingFieldException for
            // a missing required element.
            return new UgcScrollBarV2(values[0], values[1], values[2]);
        }
    }
}
