package com.dianping.imagemanager.utils;

import java.util.Locale;

public class ImageUri {

    private String uri;
    private String fullUri;
    private String path;
    private Type type = Type.UNKNOWN;

    /**
     * Constructs URI with specified string.
     * A string without a known scheme is treated as a file path.
     *
     * @param uri Image URI
     */
    public ImageUri(String uri) {
        this.uri = uri;

        if (uri != null) {
            for (Type t : Type.values()) {
                if (t.belongsTo(uri)) {
                    type = t;
                    break;
                }
            }
        }

        if (type != Type.UNKNOWN) {
            this.fullUri = this.uri;
            this.path = type.crop(fullUri);
        } else {
            type = Type.FILE;
            fullUri = Type.FILE.wrap(uri);
            path = uri;
        }
    }

    public Type getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public static enum Type {
        /**
         * Supported URI schemes
         */
        HTTP("http"), HTTPS("https"), FILE("file"), ASSETS("assets"), UNKNOWN("");

        private String scheme;
        private String uriPrefix;

        private Type(String scheme) {
            this.scheme = scheme;
            uriPrefix = scheme + "://";
        }

        /**
         * Defines scheme of incoming URI
         *
         * @param uri URI for scheme detection
         * @return Scheme of incoming URI
         */
        public static Type ofUri(String uri) {
            if (uri != null) {
                for (Type s : values()) {
                    if (s.belongsTo(uri)) {
                        return s;
                    }
                }
            }
            return UNKNOWN;
        }

        private boolean belongsTo(String uri) {
            // Locale.US keeps lowercasing independent of the device locale, for example the
            // Turkish dotless i.
            return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
        }

        public String wrap(String path) {
            return uriPrefix + path;
        }

        /**
         * Expects uri to start with this type's prefix. It cuts by length only, without checking.
         */
        public String crop(String uri) {
            return uri.substring(uriPrefix.length());
        }
    }
}
