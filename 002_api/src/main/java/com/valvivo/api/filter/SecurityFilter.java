/*
 * Servlet filter that, for each request, copies the Spring Security principal into SessionContext,
 * logs the URI with the user name, and attaches a mock user when the user holds TEST_ADMIN. The
 * mock is built from request parameters. SessionContext's user is removed in a finally block after
 * the chain runs, so it is cleared even when the chain throws.
 */
package com.valvivo.api.filter;

import com.valvivo.framework.context.LoginUser;
import com.valvivo.framework.context.SessionContext;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.springframework.security.core.context.SecurityContextHolder;

public class SecurityFilter  implements Filter{

    private static final String Mock_Authed = "_mock_authed";
    private static final String Mock_Role = "_mock_role";
    private static final String Mock_Rule = "_mock_rule";

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {

        if(SecurityContextHolder.getContext()!= null && SecurityContextHolder.getContext().getAuthentication() != null){
            Object o = SecurityContextHolder.getContext().getAuthentication().getPrincipal();

            // "anonymousUser" is Spring Security's default anonymous principal. Any other
            // principal is cast to LoginUser, so it must be one.
            if(!o.equals("anonymousUser")) {
                SessionContext.setLoginUser((LoginUser) o);
            }

            // log only the user name, the principal may carry the password
            System.out.println(((HttpServletRequest)servletRequest).getRequestURI() + "->" + (o instanceof LoginUser ? ((LoginUser) o).getName() : o) );

            LoginUser user = SessionContext.getLoginUser();
            // Roles must be non-null here, since contains is called on them directly.
            if(user != null && user.getRoles().contains("TEST_ADMIN") ) {
                String authed = servletRequest.getParameter(Mock_Authed);

                LoginUser mock  = new LoginUser();

                mock.setMocked(true);
                // Boolean.valueOf is true only for "true" in any case. A missing parameter gives
                // false, so the mock stays unauthenticated and gets no roles.
                mock.setMockAuthed(Boolean.valueOf(authed));
                // The fixed id and the "-mock" suffixes set the mock apart from the real user.
                mock.setId(-999L);
                mock.setName(user.getName()+"-mock");
                mock.setUid(user.getUid()+"-mock");

                if(mock.isMockAuthed()){
                    String role = servletRequest.getParameter(Mock_Role);
                    // Both the _mock_role and _mock_rule values are added to the mock's roles.
                    mock.getRoles().add(role);

                    String rule = servletRequest.getParameter(Mock_Rule);

                    mock.getRoles().add(rule);
                }

                // The mock is attached to the real user rather than replacing it in
                // SessionContext.
                user.setMockUser(mock);

            }
        }

        try {
            filterChain.doFilter(servletRequest,servletResponse);
        } finally {
            SessionContext.removeLoginUser();
        }
    }

    @Override
    public void destroy() {

    }
}
