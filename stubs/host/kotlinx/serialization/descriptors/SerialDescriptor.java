/*
 * Stand-in for kotlinx.serialization's SerialDescriptor as the host ships it: only the members the
 * module calls.
 */
package kotlinx.serialization.descriptors;

public interface SerialDescriptor {
    String getSerialName();

    int getElementsCount();

    String getElementName(int index);
}
