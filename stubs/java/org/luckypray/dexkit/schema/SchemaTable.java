/*
 * Stand-in for DexKit: the generated flatbuffers tables of DexKit's native results
 * (InnerClassMeta, InnerMethodMeta) share this base. It opens flatbuffers' protected Table
 * accessors to the copied reader code in MathUtil; the stand-in's own search produces no
 * flatbuffers output.
 */
package org.luckypray.dexkit.schema;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

public class SchemaTable extends Table {
    public int offset(int vtableOffset) {
        return __offset(vtableOffset);
    }

    public ByteBuffer buffer() {
        return bb;
    }

    public int position() {
        return bb_pos;
    }

    public String string(int offset) {
        return __string(offset);
    }

    public int vector(int offset) {
        return __vector(offset);
    }

    public int vectorLength(int offset) {
        return __vector_len(offset);
    }
}
