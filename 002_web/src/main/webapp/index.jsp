<% response.sendRedirect(request.getContextPath() + "/Authenticate"); %>
