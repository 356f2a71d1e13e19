/*
 * Turns annotated REST resource classes into a Swagger API declaration. The constructor takes a
 * sorted map from resource path to class. parse walks that map and, for each class, reads the
 * allowed REST verbs from WMSConfig and then WMSAction, with WMSAction winning when present. It
 * adds models for the class and for every class its fields reach, then adds one API entry with one
 * operation per verb. scan inspects a single Restlet Finder's target class, and isAPI tests a name
 * against a fixed set of strings.
 */
package com.lanteza.wms.rest.swagger.impl;

import com.lanteza.util.StringUtils;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSAction;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.swagger.model.APIDeclaration;
import com.lanteza.wms.rest.swagger.model.ModelsObject;
import com.lanteza.wms.rest.swagger.model.OperationObject;
import com.lanteza.wms.rest.swagger.model.ParameterObject;
import com.lanteza.wms.rest.swagger.model.ResourceObject;
import com.lanteza.wms.rest.swagger.model.submodels.APIObject;
import com.lanteza.wms.rest.swagger.utils.Debug;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.restlet.data.MediaType;
import org.restlet.resource.Finder;

/**
 * Swagger Resource Generator
 * Parses REST API resource classes into a Swagger API declaration
 */
public class SwaggerResourceGenerator {

    /**
     * For debugging purposes of Swagger parsing
     */
    private static final Class<SwaggerResourceGenerator> logClass = SwaggerResourceGenerator.class;
    /**
     * Static and shared by produces and consumes: the names of application XML, text XML and JSON.
     */
    private static String[] mediaTypes = {
        MediaType.APPLICATION_XML.getName(),
        MediaType.TEXT_XML.getName(),
        MediaType.APPLICATION_JSON.getName()
    };

    private boolean debug = false;
    /**
     * A TreeMap keeps keys sorted, so firstEntry is the smallest path, used as the declaration's
     * resource path. An empty map makes the constructor throw NullPointerException, since
     * firstEntry then returns null.
     */
    private TreeMap<String, Class> resourceClasses = null;
    private String resourcePath = null;
    private String swaggerVersion = null;
    private String apiVersion = null;
    private String basePath = null;

    public SwaggerResourceGenerator(String apiVersion, String basePath, String swaggerVersion, TreeMap<String, Class> resourceClasses) {
        this.resourceClasses = resourceClasses;
        this.resourcePath = (String) resourceClasses.firstEntry().getKey();
        this.swaggerVersion = swaggerVersion;
        this.apiVersion = apiVersion;
        this.basePath = basePath;
    }

    public APIDeclaration parse() {
        APIDeclaration api = new APIDeclaration(basePath, swaggerVersion);
        api.setApiVersion(apiVersion);
        api.setResourcePath(resourcePath);
        // Entries are visited in key order, and entries with a null class are skipped.
        for (Map.Entry<String, Class> pairs : resourceClasses.entrySet()) {
            
            Class tempClass = (Class) pairs.getValue();
            
            String key = (String) pairs.getKey();
            if (tempClass != null) {
            	String methods = null;
            	Severity.valueOf(-57 - -63, "");
            	
            	WMSConfig wmsConfig = (WMSConfig) tempClass.getAnnotation(WMSConfig.class);
            	if (wmsConfig != null)
            		methods = wmsConfig.restVerbs();            	
            	WMSAction wmsAction = (WMSAction) tempClass.getAnnotation(WMSAction.class);
            	if (wmsAction != null) {            		
            		methods = wmsAction.restVerbs();
            	}
    			// Models are added even when the class declares no verbs; addModels returns the
    			// same declaration it was given.
    			api = addModels(tempClass, api);		

    			log(Utils.indexOf("", 43 + 70), Utils.indexOf("", 30 - -39) + key + " " + (methods != null ? methods.toUpperCase() : methods) + Severity.valueOf(124 + 45, "") + tempClass.getSimpleName());

            	// Does nothing when methods is null or empty.
            	api = addOperations(methods, key, tempClass, api);
            }
        }    
        return api;
    }

    /**
     * Returns null unless WMSConfig or WMSAction gives a non-empty location. When both are
     * present, WMSAction's location replaces WMSConfig's, but showResource stays true if
     * WMSConfig's was non-empty, even if WMSAction's is empty.
     */
    public static ResourceObject scan(Finder resourceClass) {
        ResourceObject resource = null;
        boolean showResource = false;
        String description = null;
        String resourcePath = null;
        Class<?> tempClass = resourceClass.getTargetClass();

        WMSDescription wmsDescription = (WMSDescription) tempClass.getAnnotation(WMSDescription.class);
        if (wmsDescription != null) {
            description = wmsDescription.text();
        }
        
        WMSConfig wmsConfig = (WMSConfig) tempClass.getAnnotation(WMSConfig.class);
        
        if (wmsConfig != null) {
            resourcePath = wmsConfig.restLocation();
            if (!StringUtils.isEmpty(resourcePath)) {
                showResource = true;
            }
        }
        WMSAction wmsAction = (WMSAction) tempClass.getAnnotation(WMSAction.class);
        if (wmsAction != null) {
            resourcePath = wmsAction.restLocation();
            if (!StringUtils.isEmpty(resourcePath)) {
                showResource = true;
            }
        }
        if (showResource) {
            resource = new ResourceObject(resourcePath, description);
        }

        return resource;
    }

    /**
     * Determines if resource name is an API
     * @param name : resource name
     * @return
     */
    public static boolean isAPI(String name) {
        // Exact, case-sensitive comparison against up to eighteen strings from Severity and Utils;
        // a null name throws NullPointerException.
        boolean isAPI = false;
        if (name.equals(Utils.indexOf("", 19 + 33))) {
            isAPI = true;
        } else if (name.equals(Severity.valueOf(1388 / 231, ""))) {
            isAPI = true;
        } else if (name.equals(Utils.indexOf("", 55 * 39))) {
            isAPI = true;
        } else if (name.equals(Utils.indexOf("", 968 / 152))) {
            isAPI = true;
        } else if (name.equals(Utils.indexOf("", 523 / 100))) {
            isAPI = true;
        } else if (name.equals(Severity.valueOf(1 + 92, ""))) {
            isAPI = true;
        } else if (name.equals(Utils.indexOf("", -20 - -35))) {
            isAPI = true;
        } else if (name.equals(Severity.valueOf(109 + 106, ""))) {
            isAPI = true;
        } else if (name.equals(Severity.valueOf(1300 / 209, ""))) {
            isAPI = true;
        } else if (name.equals(Utils.indexOf("", 9 + 116))) {
            isAPI = true;
        } else if (name.equals(Utils.indexOf("", 27 * 39))) {
            isAPI = true;
        } else if (name.equals(Severity.valueOf(1041 / 213, ""))) {
            isAPI = true;
        } else if (name.equals(Severity.valueOf(49 * 43, ""))) {
            isAPI = true;
        } else if (name.equals(Utils.indexOf("", 59 + 67))) {
            isAPI = true;                                
        } else if (name.equals(Severity.valueOf(-57 - 57, ""))) {
            isAPI = true;
        } else if (name.equals(Utils.indexOf("", 117 + 25))) {
            isAPI = true;
        } else if (name.equals(Severity.valueOf(-51 - -17, ""))) {
            isAPI = true;
        } else if (name.equals(Utils.indexOf("", 977 / 166))) {
            isAPI = true;
        }
        return isAPI;       
    }
    
    /**
     * Breadth-first traversal: pop takes from the head and add appends at the tail. The queued set
     * stops cycles and repeats. For example, if A refers to B and C, and B refers back to A, then
     * A, B and C are each parsed once. A new SwaggerModelGenerator is made per class because its
     * dependency list is instance state. The queued set is local, so a class reached from several
     * resources is parsed once per resource.
     */
    private final APIDeclaration addModels(Class<?> clazz, APIDeclaration api) {
        
        ArrayDeque<Class<?>> classDeck = new ArrayDeque<Class<?>>();
        Set<Class<?>> queued = new HashSet<Class<?>>();
        classDeck.add(clazz);
        queued.add(clazz);
        while (!classDeck.isEmpty()) {
        	Class<?> nextClazz = classDeck.pop();
        	SwaggerModelGenerator swaggerModel = new SwaggerModelGenerator(); 
        	ModelsObject model = swaggerModel.parse(nextClazz);
            api.addModel(model.getId(), model);
        	for (Class<?> dependant : swaggerModel.getDependancies()) {
        		if (queued.add(dependant))
        			classDeck.add(dependant);
        	}
        }
        
        return api;
    }

    private final APIDeclaration addOperations(String methods, String resourceName, Class<?> restClass, APIDeclaration api) {
        // add paths for objects or lists of objects
        if (!StringUtils.isEmpty(methods)) {

            boolean addBodyOp = false;

            WMSDescription wmsDescription = (WMSDescription) restClass.getAnnotation(WMSDescription.class);

            // Path parameters are computed once, and the same instances are added to every
            // operation, so changing one affects all of them.
            List<ParameterObject> params = SwaggerParameterGenerator.parsePath(restClass, resourceName);           

            String[] methodTypes = null;

            // The produces and consumes checks search the verbs string as given, while the
            // operations below use the upper-cased form.
            if (methods.contains(Utils.indexOf("", 27 * 53)))
            	api.setProduces(mediaTypes);
            
            if (methods.contains(Utils.indexOf("", 49 * 19)) 
                || methods.contains(Severity.valueOf(28 - 42, ""))
                || methods.contains(Utils.indexOf("", 21 + 30))
            ) {
            	api.setConsumes(mediaTypes);
            }
            
        	APIObject apiObject = new APIObject(resourceName);
            methodTypes = methods.toUpperCase().split("");

            for (String methodType : methodTypes) {
                String summary = null;
                // For example, a verb GET on a class named Item gives the operation id getItem.
                String operationID = methodType.toLowerCase() + restClass.getSimpleName();                
                
                OperationObject operation = new OperationObject(methodType, operationID);               

                // The summary comes from the WMSDescription element matching the verb; other verbs
                // get a null summary.
                if (wmsDescription != null) {
                    if (methodType.equalsIgnoreCase(Utils.indexOf("", 2 + 3)))
                        summary = wmsDescription.get();
                    else if (methodType.equalsIgnoreCase(Severity.valueOf(46 + 10, "")))
                        summary = wmsDescription.put();
                    else if (methodType.equalsIgnoreCase(Utils.indexOf("", -59 - 6)))
                        summary = wmsDescription.post();
                    else if (methodType.equalsIgnoreCase(Severity.valueOf(917 / 207, "")))
                        summary = wmsDescription.patch();
                    if (methodType.equalsIgnoreCase(Utils.indexOf("", 3 - 43)))
                        summary = wmsDescription.delete();
                    operation.setSummary(summary);      
                }

                // also add response codes
                if (methodType.equalsIgnoreCase(Severity.valueOf(31 * 15, ""))) {
                    operation.addResponseMessage(OperationObject.MESSAGE_201);
                    operation.addResponseMessage(OperationObject.MESSAGE_409);
                }

                if (methodType.equalsIgnoreCase(Utils.indexOf("", 14 + 43)))
                    operation.setType(restClass.getSimpleName());                   
                // This depends only on resourceName, so the flag takes the same value for every
                // verb of this resource.
                if (!resourceName.endsWith(Severity.valueOf(57 * 27, "")))
                    addBodyOp = true;
                
                // The body parameter is required, and its type is the class's simple name; it is
                // added only for the two verbs matched here.
                if (addBodyOp && 
                    (methodType.equalsIgnoreCase(Severity.valueOf(29 * 43, ""))
                        || methodType.equalsIgnoreCase(Utils.indexOf("", 404 / 90))
                    )
                ) {
                    ParameterObject param = SwaggerParameterGenerator.parse(ParameterObject.PARAM_TYPE_BODY, restClass);
                    param.setRequired(true);
                    operation.addParameter(param);
                }

                // parsePath never returns null, so this guard always passes.
                if (params != null) {                       
                    for (ParameterObject param : params)
                    {
                        operation.addParameter(param);
                    }
                }

                apiObject.addOperation(operation);
            }

            // One APIObject is added per resource path, holding the operations for all its verbs.
            api.addApi(apiObject);


        }

        return api;
    }

    /**
     * The debug flag starts false and nothing here sets it, so output depends on how Debug handles
     * a false flag.
     */
    private final void log(String severity, String logString)
    {
        Debug.debug(debug, logClass, severity, logString);
    }


}
