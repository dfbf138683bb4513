/*
 * Converts the "content" field of a record, or of each record in a Page, between a string and a
 * Bundles model, changing the records in place. convert picks the records by the value's type and
 * passes each BaseObject to getBundle, which chooses the direction from the field name. For any
 * name other than "bundle", the string is read with ModelReaderWriter and replaced by the Bundles
 * object. For "bundle", the string is parsed as JSON into Bundles, written back out with
 * ModelReaderWriter, and stored as text.
 */
package com.valvivo.api.convert;

import com.alibaba.fastjson.JSON;
import com.valvivo.framework.bundle.convert.Converter;
import com.valvivo.framework.dao.BaseObject;
import com.valvivo.framework.dao.Page;
import com.valvivo.framework.exception.BaseException;
import com.valvivo.model.bundle.Bundles;
import com.valvivo.model.factory.ModelReaderWriter;

import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * json <-> xml
 */
public class BundleXmlJsonConvert implements Converter {


    @Override
    public Object convert(Map<String, Object> context, String name, Object value) {
        // A null value gives null, and a value that is neither a Page nor a BaseObject is returned
        // untouched.
        if(value == null){
            return  null;
        }else if(value instanceof Page){
            // Only the entries of the Page's result list that are BaseObject are converted, and
            // the Page itself is returned.
            List list =  ((Page) value).getResult();
            for(Object v : list){
                if(v instanceof BaseObject){
                    getBundle(name,(BaseObject) v);
                }
            }
        }else  if(value instanceof BaseObject){
            getBundle(name,(BaseObject) value);
        }

        return value;
    }

    /**
     * The parsed Bundles is returned only on the non-"bundle" path. It returns null for "bundle"
     * and when content is not a String, so a record whose content was already converted is left
     * alone.
     */
    protected Bundles getBundle(String name,BaseObject value){
        Object content = value.getValue("content");
        if(content instanceof  String){
            if (!name.equalsIgnoreCase("bundle")){
                try {
                    ModelReaderWriter<Bundles> readerWriter = new ModelReaderWriter<>(Bundles.class, IOUtils.toInputStream((String)content, "utf-8") );
                    Bundles bundles = readerWriter.read();
                    value.setValue("content",bundles);
                    return bundles;
                }catch (Exception e){
                    // A read failure is wrapped in BaseException and the content field keeps its
                    // original string.
                    throw new BaseException(e);
                }
            }else {
                Bundles bundles = JSON.parseObject((String)content,Bundles.class);
                // The input stream is null because this instance is only used to write.
                ModelReaderWriter writer = new ModelReaderWriter(Bundles.class, null);
                StringWriter stringWriter = new StringWriter();
                writer.write(stringWriter, bundles);

                value.setValue("content",stringWriter.toString());

            }
        }
        return null;
    }
}
