// Stand-in for the archive SDK (not available): the other name under which models declare that
// they decode themselves; it is a Decodable.
package com.dianping.archive;

public interface Decoding extends Decodable {
}
