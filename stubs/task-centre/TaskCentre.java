// Stand-in for the platform's task-scheduling centre, which is not part of this program: it starts the
// program's application context (without its web server), finds the @JsbosTask method whose fullName is
// the first argument among the program's beans, runs it once and reports how it ended. A name that
// matches no task is answered with the list of task names. Nothing here decides when tasks run.
// Run through run.sh beside this file.

import com.zenrelix.DaapApplication;
import com.zenrelix.common.annotation.JsbosTask;
import org.springframework.aop.support.AopUtils;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public class TaskCentre {

    public static void main(String[] args) throws Exception {
        String fullName = args.length > 0 ? args[0] : "";
        int status;
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(DaapApplication.class)
                .web(WebApplicationType.NONE).run()) {
            Map<String, Object[]> tasks = new LinkedHashMap<>();
            for (String name : context.getBeanDefinitionNames()) {
                Object bean = context.getBean(name);
                for (Method method : AopUtils.getTargetClass(bean).getDeclaredMethods()) {
                    JsbosTask task = method.getAnnotation(JsbosTask.class);
                    if (task != null) {
                        tasks.put(task.fullName(), new Object[]{bean, method});
                    }
                }
            }
            Object[] task = tasks.get(fullName);
            if (task == null) {
                System.out.println("任务不存在：" + fullName + "；可运行的任务：" + String.join("、", tasks.keySet()));
                status = 2;
            } else {
                status = run(fullName, task[0], (Method) task[1]);
            }
        }
        System.exit(status);
    }

    private static int run(String fullName, Object bean, Method method) throws IllegalAccessException {
        try {
            method.invoke(Modifier.isStatic(method.getModifiers()) ? null : bean);
            System.out.println("任务执行成功：" + fullName);
            return 0;
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
            System.out.println("任务执行失败：" + fullName + "：" + e.getCause());
            return 1;
        }
    }
}
