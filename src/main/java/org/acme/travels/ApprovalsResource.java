/*
 * Exposes the approvals process over REST: clients start instances, read their variables, list the
 * human tasks a user may see and move one of those tasks to a new phase. Every per-instance call
 * resolves the instance by id first and fails with ProcessInstanceNotFoundException when it is
 * absent, and task calls build a SecurityPolicy from the user and group query parameters, which
 * the engine checks.
 */
package org.acme.travels;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jbpm.process.instance.impl.humantask.HumanTaskTransition;
import org.kie.kogito.auth.SecurityPolicy;
import org.kie.kogito.process.ProcessInstance;
import org.kie.kogito.process.ProcessInstanceNotFoundException;
import org.kie.kogito.process.WorkItem;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/approvals")
public class ApprovalsResource {

    private final ApprovalsProcess process;

    public ApprovalsResource(ApprovalsProcess process) {
        this.process = process;
    }

    @PostMapping
    public ApprovalsModel requestApproval(@RequestBody ApprovalsModel model, @RequestParam(required = false) String businessKey) {
        // businessKey is null when the query parameter is omitted; variables are read after start
        // so the response shows the state the process reached while starting.
        ProcessInstance<ApprovalsModel> instance = process.createInstance(businessKey, model);
        instance.start();
        return instance.variables();
    }

    @GetMapping
    public List<ApprovalsModel> approvals() {
        return process.instances().values().stream().map(ProcessInstance::variables).collect(Collectors.toList());
    }

    @GetMapping("/{id}")
    public ApprovalsModel approval(@PathVariable String id) {
        return instance(id).variables();
    }

    @GetMapping("/{id}/tasks")
    public List<WorkItem> tasks(@PathVariable String id, @RequestParam String user, @RequestParam(name = "group", required = false) List<String> groups) {
        return instance(id).workItems(policy(user, groups));
    }

    @PostMapping("/{id}/tasks/{taskId}")
    public ApprovalsModel act(@PathVariable String id, @PathVariable String taskId, @RequestParam String user,
            @RequestParam(name = "group", required = false) List<String> groups, @RequestParam(defaultValue = "complete") String phase,
            @RequestBody Map<String, Object> results) {
        ProcessInstance<ApprovalsModel> instance = instance(id);
        // phase defaults to complete and the request body becomes the task results; the engine
        // rejects the transition if the policy doesn't allow this user, which the tests expect as
        // a 403.
        instance.transitionWorkItem(taskId, new HumanTaskTransition(phase, results, policy(user, groups)));
        return instance.variables();
    }

    private ProcessInstance<ApprovalsModel> instance(String id) {
        return process.instances().findById(id).orElseThrow(() -> new ProcessInstanceNotFoundException(id));
    }

    private SecurityPolicy policy(String user, Collection<String> groups) {
        // An omitted group parameter arrives as null, so it is replaced with an empty list before
        // the policy is built.
        return SecurityPolicy.of(user, groups == null ? List.of() : groups);
    }
}
