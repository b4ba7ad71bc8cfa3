package com.weldenex.platform.model.xml;

import com.thoughtworks.xstream.converters.reflection.ReflectionConverter;
import com.thoughtworks.xstream.converters.reflection.ReflectionProvider;
import com.thoughtworks.xstream.mapper.Mapper;
import com.thoughtworks.xstream.mapper.MapperWrapper;

/**
 * Reflection converter that skips stored fields the class no longer has, so settings written by
 * another version still read.
 */
class TolerantReflectionProvider extends ReflectionConverter {
    public TolerantReflectionProvider(Mapper mapper, final ReflectionProvider provider) {
        super(new MapperWrapper(mapper) {
            public boolean shouldSerializeMember(Class definedIn, String fieldName) {
                return super.shouldSerializeMember(definedIn, fieldName)
                        && (definedIn == Object.class || provider.fieldDefinedInClass(fieldName, definedIn));
            }
        }, provider);
    }
}
