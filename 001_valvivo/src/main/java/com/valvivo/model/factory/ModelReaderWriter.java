package com.valvivo.model.factory;

import com.valvivo.framework.exception.BaseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * Reads a model of type T from an XML stream and writes one back out.
 */
public class ModelReaderWriter<T> {

    private final Class<T> clazz;
    private final InputStream in;

    public ModelReaderWriter(Class<T> clazz, InputStream in) {
        this.clazz = clazz;
        this.in = in;
    }

    /**
     * Unmarshals the stream and closes it; a null stream gives null.
     */
    public T read() {
        if (in == null) {
            return null;
        }
        try {
            JAXBContext context = JAXBContext.newInstance(clazz);
            Unmarshaller unmarshaller = context.createUnmarshaller();
            return clazz.cast(unmarshaller.unmarshal(in));
        } catch (Exception e) {
            throw new BaseException(e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // the model has been read or has already failed; nothing left to do
            }
        }
    }

    public void write(Writer out, T value) {
        try {
            JAXBContext context = JAXBContext.newInstance(clazz);
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.marshal(value, out);
        } catch (Exception e) {
            throw new BaseException(e);
        }
    }

}
