// Stand-in for the archive SDK (not available): the DECODER/FACTORY a model class publishes. The
// archive format tags each object with the 16-bit hash of its class name (see DPObject.hash16),
// and createInstance answers only its own class's hash.
package com.dianping.archive;

public interface DecodingFactory<T> {

    T createInstance(int classHash);

    T[] createArray(int size);
}
