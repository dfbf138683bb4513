/*
 * FreeMarker directive model whose execute ignores its parameters and never renders the body, so a
 * tag using it produces no output for itself or its contents.
 */
package com.valvivo.framework.dao.sql.directive;

import freemarker.core.Environment;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;

import java.io.IOException;
import java.util.Map;

public class IgnoreNullDirective implements TemplateDirectiveModel {

    @Override
    public void execute(Environment env, Map params, TemplateModel[] loopVars, TemplateDirectiveBody body) throws TemplateException, IOException {
    }
}
