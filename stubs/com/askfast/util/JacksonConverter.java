// Stand-in for com.askfast.util.JacksonConverter: hands on to Retrofit's served Jackson converter.
package com.askfast.util;

import com.fasterxml.jackson.databind.ObjectMapper;

public class JacksonConverter extends retrofit.converter.JacksonConverter {
    public JacksonConverter(ObjectMapper objectMapper) {
        super(objectMapper);
    }
}
