<!DOCTYPE html>
<html>
<head><meta charset="utf-8"><title>Bundle APIs</title></head>
<body>
<#list ["bundles1", "bundles2"] as group>
<#list bundles[group] as bundle>
<h2>${bundle.label}</h2>
<#list bundle.resources as resource>
<h3>${resource.label}</h3>
<ul>
<#list resource.services as service>
<li>${service.method?upper_case} ${service.url}<#if service.serviceId?has_content>?_service=${service.serviceId}</#if><#if service.conditions??><#list service.conditions as condition> [_cnd=${condition.name}]</#list></#if></li>
</#list>
</ul>
</#list>
</#list>
</#list>
</body>
</html>
