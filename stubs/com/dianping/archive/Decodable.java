// Stand-in for the archive SDK (not available): a model that fills itself from an Unarchiver.
package com.dianping.archive;

public interface Decodable {

    void decode(Unarchiver unarchiver) throws ArchiveException;
}
