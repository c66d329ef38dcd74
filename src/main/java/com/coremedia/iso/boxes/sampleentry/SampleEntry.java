/*
 * Declares the contract for a sample entry: a Box that is also a Container of child boxes, parsed
 * from a DataSource and written out to a channel. On top of the inherited box and container
 * methods, it adds a data reference index with a getter and setter, an offset getter, and a setter
 * that replaces the list of child boxes.
 */
package com.coremedia.iso.boxes.sampleentry;

import com.coremedia.iso.BoxParser;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.DataSource;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.List;

public interface SampleEntry extends Box, Container {
    @Override
    void getBox(WritableByteChannel writableByteChannel) throws IOException;

    @Override
    List<Box> getBoxes();

    @Override
    <T extends Box> List<T> getBoxes(Class<T> clazz);

    @Override
    <T extends Box> List<T> getBoxes(Class<T> clazz, boolean recursive);

    @Override
    ByteBuffer getByteBuffer(long start, long size) throws IOException;

    int getDataReferenceIndex();

    long getOffset();

    @Override
    Container getParent();

    @Override
    long getSize();

    @Override
    String getType();

    @Override
    void parse(DataSource dataSource, ByteBuffer byteBuffer, long size, BoxParser boxParser) throws IOException;

    void setBoxes(List<Box> boxes);

    void setDataReferenceIndex(int dataReferenceIndex);

    @Override
    void setParent(Container parent);

    @Override
    void writeContainer(WritableByteChannel writableByteChannel) throws IOException;
}
