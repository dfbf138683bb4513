package com.valvivo.model.bundle;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.valvivo.model.bundle package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.valvivo.model.bundle
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ScriptService }
     * 
     */
    public ScriptService createScriptService() {
        return new ScriptService();
    }

    /**
     * Create an instance of {@link Roles }
     * 
     */
    public Roles createRoles() {
        return new Roles();
    }

    /**
     * Create an instance of {@link DataRoles }
     * 
     */
    public DataRoles createDataRoles() {
        return new DataRoles();
    }

    /**
     * Create an instance of {@link Service }
     * 
     */
    public Service createService() {
        return new Service();
    }

    /**
     * Create an instance of {@link ParamFilters }
     * 
     */
    public ParamFilters createParamFilters() {
        return new ParamFilters();
    }

    /**
     * Create an instance of {@link ResultFilters }
     * 
     */
    public ResultFilters createResultFilters() {
        return new ResultFilters();
    }

    /**
     * Create an instance of {@link ScriptService.Rules }
     * 
     */
    public ScriptService.Rules createScriptServiceRules() {
        return new ScriptService.Rules();
    }

    /**
     * Create an instance of {@link ScriptService.Rules.Rule }
     * 
     */
    public ScriptService.Rules.Rule createScriptServiceRulesRule() {
        return new ScriptService.Rules.Rule();
    }

    /**
     * Create an instance of {@link Resource }
     * 
     */
    public Resource createResource() {
        return new Resource();
    }

    /**
     * Create an instance of {@link Roles.Role }
     * 
     */
    public Roles.Role createRolesRole() {
        return new Roles.Role();
    }

    /**
     * Create an instance of {@link DataRoles.DataRole }
     * 
     */
    public DataRoles.DataRole createDataRolesDataRole() {
        return new DataRoles.DataRole();
    }

    /**
     * Create an instance of {@link Conditions }
     * 
     */
    public Conditions createConditions() {
        return new Conditions();
    }

    /**
     * Create an instance of {@link Condition }
     * 
     */
    public Condition createCondition() {
        return new Condition();
    }

    /**
     * Create an instance of {@link Params }
     * 
     */
    public Params createParams() {
        return new Params();
    }

    /**
     * Create an instance of {@link Param }
     * 
     */
    public Param createParam() {
        return new Param();
    }

    /**
     * Create an instance of {@link Service.Script }
     * 
     */
    public Service.Script createServiceScript() {
        return new Service.Script();
    }

    /**
     * Create an instance of {@link Results }
     * 
     */
    public Results createResults() {
        return new Results();
    }

    /**
     * Create an instance of {@link Result }
     * 
     */
    public Result createResult() {
        return new Result();
    }

    /**
     * Create an instance of {@link ParamValidator }
     * 
     */
    public ParamValidator createParamValidator() {
        return new ParamValidator();
    }

    /**
     * Create an instance of {@link ParamFilters.ParamFilter }
     * 
     */
    public ParamFilters.ParamFilter createParamFiltersParamFilter() {
        return new ParamFilters.ParamFilter();
    }

    /**
     * Create an instance of {@link ResultFilters.ResultFilter }
     * 
     */
    public ResultFilters.ResultFilter createResultFiltersResultFilter() {
        return new ResultFilters.ResultFilter();
    }

    /**
     * Create an instance of {@link Rule }
     * 
     */
    public Rule createRule() {
        return new Rule();
    }

    /**
     * Create an instance of {@link Rules }
     * 
     */
    public Rules createRules() {
        return new Rules();
    }

    /**
     * Create an instance of {@link Bundles }
     * 
     */
    public Bundles createBundles() {
        return new Bundles();
    }

    /**
     * Create an instance of {@link Bundle }
     * 
     */
    public Bundle createBundle() {
        return new Bundle();
    }

    /**
     * Create an instance of {@link EntityService }
     * 
     */
    public EntityService createEntityService() {
        return new EntityService();
    }

    /**
     * Create an instance of {@link ScriptService.Rules.Rule.Script }
     * 
     */
    public ScriptService.Rules.Rule.Script createScriptServiceRulesRuleScript() {
        return new ScriptService.Rules.Rule.Script();
    }

}
